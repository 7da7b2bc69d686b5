/*
 * Stand-in transit server: /stappover/ transfer requests ("let the connecting bus wait"). The
 * vehicle matcher lists the buses leaving 1-30 minutes after the user's trip reaches a stop; a
 * request is kept per user (UserAuthorization: [bearer] <id token>), is processed 20 seconds after
 * it was made (confirmed unless cancelled or its trip is cancelled) and can be cancelled by id.
 */
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TransferEndpoints implements TransitServer.Endpoints {

    static final int PROCESSING_SECONDS = 20;

    @Override
    public void register(TransitServer s) {
        s.get("/stappover/vehiclematcher", c -> {
            TransitData.Trip from = journey(c.q("dataowner"), c.q("lineplanningnumber"), c.q("journeynumber"), c.q("operationdate"));
            if (from == null) throw new TransitServer.HttpError(404, "Unknown journey");
            int seq = from.stops().indexOf(c.q("stopplacecode"));
            List<Object> result = new ArrayList<>();
            if (seq < 0) return TransitServer.obj("result", result);
            long arrival = from.realtime(seq);
            for (TransitData.Call call : TransitData.departuresAt(c.q("stopplacecode"), 200)) {
                TransitData.Trip to = call.trip();
                long departs = to.realtime(call.seq());
                if (to.line() == from.line() || to.line().type() != 3 || to.cancelled() || departs < arrival + 60 || departs > arrival + 30 * 60) continue;
                Map<String, Object> a = TransitEndpoints.stopTime(to, call.seq());
                a.put("departure_time", to.scheduled(call.seq()));
                result.add(TransitServer.obj("arrival", a, "trip_data", TransitEndpoints.tripData(to)));
            }
            return TransitServer.obj("result", result);
        });
        s.post("/stappover/requests", c -> {
            String user = user(c);
            JsonObject b = c.json().getAsJsonObject();
            String stop = AccountEndpoints.str(b, "stopplaceId");
            TransitData.Trip from = TransitData.trip(String.valueOf(AccountEndpoints.str(b, "operationDateFrom")),
                    String.valueOf(AccountEndpoints.str(b, "tripIdFrom")));
            TransitData.Trip to = TransitData.trip(String.valueOf(AccountEndpoints.str(b, "operationDateTo")),
                    String.valueOf(AccountEndpoints.str(b, "tripIdTo")));
            if (from == null || to == null) throw new TransitServer.HttpError(404, "Unknown trip");
            int seqTo = to.stops().indexOf(stop);
            if (!from.stops().contains(stop) || seqTo < 0) throw new TransitServer.HttpError(422, "Both trips must call at " + stop);
            if (to.realtime(seqTo) < Instant.now().getEpochSecond()) throw new TransitServer.HttpError(422, "That bus has left");
            Map<String, Object> r = TransitServer.obj("id", 0, "deviceType", 1,
                    "dataOwnerFrom", from.line().agency(), "linePlanningNumberFrom", from.line().lpn(),
                    "journeyNumberFrom", String.valueOf(from.journey()), "operationDateFrom", from.operationDate(),
                    "routeShortNameFrom", from.line().shortName(),
                    "dataOwnerTo", to.line().agency(), "linePlanningNumberTo", to.line().lpn(),
                    "journeyNumberTo", String.valueOf(to.journey()), "operationDateTo", to.operationDate(),
                    "routeShortNameTo", to.line().shortName(), "stopplaceCode", stop,
                    "requestedTransferDeparture", TransitServer.iso(Instant.ofEpochSecond(to.scheduled(seqTo))),
                    "requestedWhen", TransitServer.iso(Instant.now()), "pushToken", c.header("PushToken"),
                    "applicationName", c.header("ApplicationName"), "processed", false);
            synchronized (AccountEndpoints.class) {
                r.put("id", AccountEndpoints.newId());
                r.put("tripCancelled", to.cancelled());
                AccountEndpoints.state(user).transfers.add(r);
            }
            return request(r);
        });
        s.get("/stappover/requests/current", c -> {
            String user = user(c);
            synchronized (AccountEndpoints.class) {
                List<Map<String, Object>> all = AccountEndpoints.state(user).transfers;
                if (all.isEmpty()) throw new TransitServer.HttpError(404, "No transfer request");
                Map<String, Object> r = all.get(all.size() - 1);
                boolean cancelled = r.containsKey("cancelled");
                boolean processed = cancelled || Instant.parse((String) r.get("requestedWhen"))
                        .plusSeconds(PROCESSING_SECONDS).isBefore(Instant.now());
                Map<String, Object> request = request(r);
                request.put("processed", processed);
                boolean confirmed = processed && !cancelled && !(Boolean) r.get("tripCancelled");
                return TransitServer.obj("request", request, "registration",
                        confirmed ? TransitServer.obj("id", r.get("id")) : null);
            }
        });
        s.post("/stappover/requests/cancel", c -> {
            JsonObject b = c.json().getAsJsonObject();
            Integer id = AccountEndpoints.integer(b, "id");
            synchronized (AccountEndpoints.class) {
                for (AccountEndpoints.UserState st : AccountEndpoints.allStates()) {
                    for (Map<String, Object> r : st.transfers) {
                        if (r.get("id").equals(id)) {
                            r.put("cancelled", true);
                            return TransitServer.obj();
                        }
                    }
                }
            }
            throw new TransitServer.HttpError(404, "No transfer request " + id);
        });
    }

    /** The request as the app reads it (without the stand-in's own bookkeeping). */
    private static Map<String, Object> request(Map<String, Object> r) {
        Map<String, Object> copy = TransitServer.obj();
        copy.putAll(r);
        copy.remove("tripCancelled");
        copy.remove("cancelled");
        return copy;
    }

    /** The user of the UserAuthorization header ("bearer <id token>" or the bare token); 403 when unknown. */
    private static String user(TransitServer.Call c) {
        String h = c.header("UserAuthorization");
        String user = h == null ? null : AccountEndpoints.userForBearer(h.trim().contains(" ") ? h : "bearer " + h);
        if (user == null) throw new TransitServer.HttpError(403, "Unknown or stale user token");
        return user;
    }

    private static TransitData.Trip journey(String owner, String lpn, String journey, String date) {
        return TransitData.trip(date, owner + ":" + lpn + ":" + journey);
    }
}
