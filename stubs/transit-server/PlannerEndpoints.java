/*
 * Stand-in transit server, planner endpoints (not app code): journey plans, the flex plan and
 * walking routes, really planned on TransitData's small network. A plan is a direct trip between
 * the stops nearest to from and to, with walk (or first/last-mile bicycle/moped) legs to and from
 * them, leaving after or (arriveBy) arriving before the time; no direct line gives no itineraries.
 *
 *   GET /transit/planner/plan  fromPlace, toPlace ("lat,lon"), timestamp (s), arriveBy, [mode (OTP modes,
 *                              comma list), firstMile, lastMile, skip, showIntermediateStops]  -> Planner
 *   GET /transit/planner/flex  fromPlace, toPlace, timestamp, arriveBy, provider               -> FlexPlanner
 *   GET /transit/planner/walk  fromPlace, toPlace, mode                                         -> WalkPlanner
 */
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class PlannerEndpoints implements TransitServer.Endpoints {

    /** Metres per second on foot, by bicycle and by moped. */
    private static final double WALK = 1.3, BICYCLE = 4.5, MOPED = 8.0;
    /** Itineraries per plan. */
    private static final int COUNT = 3;
    /** Flex rides only south of the river. */
    private static final double FLEX_NORTH_LIMIT = 51.908;

    @Override
    public void register(TransitServer s) {
        s.get("/transit/planner/plan", c -> {
            double[] from = c.qLatLon("fromPlace"), to = c.qLatLon("toPlace");
            long time = (long) c.qDouble("timestamp");
            boolean arriveBy = Boolean.parseBoolean(c.query.get("arriveBy"));
            String modes = c.query.get("mode");
            return TransitServer.obj("result", TransitServer.obj("plan", TransitServer.obj("itineraries",
                            plan(from, to, time, arriveBy, modes, c.query.get("firstMile"), c.query.get("lastMile")))),
                    "planner", "9292".equals(c.query.get("skip")) ? "otp" : "9292");
        });
        s.get("/transit/planner/flex", c -> {
            double[] from = c.qLatLon("fromPlace"), to = c.qLatLon("toPlace");
            long time = (long) c.qDouble("timestamp");
            boolean arriveBy = Boolean.parseBoolean(c.query.get("arriveBy"));
            boolean served = from[0] < FLEX_NORTH_LIMIT && to[0] < FLEX_NORTH_LIMIT;
            List<Object> itineraries = new ArrayList<>();
            if (served) {
                long seconds = Math.max(300, Math.round(distance(from, to) / MOPED));
                long start = arriveBy ? time - seconds : time + 600;
                Map<String, Object> leg = TransitServer.obj("mode", "BUS", "routeShortName", "Flex", "agencyId", TransitData.AGENCY,
                        "headsign", "RET Flex", "startTime", start * 1000, "endTime", (start + seconds) * 1000,
                        "duration", (int) seconds, "from", place("Origin", from, null, start),
                        "to", place("Destination", to, start + seconds, null));
                itineraries.add(TransitServer.obj("legs", List.of(leg), "fare", fare(250), "occupancy", 1));
            }
            return TransitServer.obj("planner", "flex", "flex", c.q("provider"),
                    "result", TransitServer.obj("plan", TransitServer.obj("itineraries", itineraries)),
                    "tripAvailable", served,
                    "remarks", served ? "Book your <b>RET Flex</b> ride up to 30 minutes ahead." : null,
                    "orderUrl", served ? "https://flex.ret.example/order?from=" + from[0] + "," + from[1]
                            + "&to=" + to[0] + "," + to[1] + "&time=" + time : null);
        });
        s.get("/transit/planner/walk", c -> {
            double[] from = c.qLatLon("fromPlace"), to = c.qLatLon("toPlace");
            long start = System.currentTimeMillis() / 1000;
            double metres = distance(from, to);
            long seconds = Math.round(metres / WALK);
            // Along the street grid: first north-south, then east-west.
            List<double[]> points = List.of(from, new double[]{to[0], from[1]}, to);
            Map<String, Object> leg = TransitServer.obj("mode", c.q("mode"), "distance", metres, "duration", (int) seconds,
                    "startTime", start * 1000, "endTime", (start + seconds) * 1000,
                    "from", TransitServer.obj("name", "Origin", "lat", from[0], "lon", from[1]),
                    "to", TransitServer.obj("name", "Destination", "lat", to[0], "lon", to[1]),
                    "legGeometry", TransitServer.obj("points", TransitData.encodePolyline(points), "length", points.size()));
            return TransitServer.obj(
                    "requestParameters", TransitServer.obj("mode", c.q("mode"), "fromPlace", c.q("fromPlace"), "toPlace", c.q("toPlace")),
                    "plan", TransitServer.obj("date", start * 1000,
                            "from", TransitServer.obj("name", "Origin", "lat", from[0], "lon", from[1]),
                            "to", TransitServer.obj("name", "Destination", "lat", to[0], "lon", to[1]),
                            "itineraries", List.of(TransitServer.obj("duration", (int) seconds, "walkDistance", metres,
                                    "walkTime", (int) seconds, "startTime", start * 1000, "endTime", (start + seconds) * 1000,
                                    "legs", List.of(leg)))));
        });
    }

    /** A ride from stop a (sequence) to stop b (sequence) on one trip. */
    private record Ride(TransitData.Trip trip, int board, int alight) {
        long departs() { return trip.realtime(board); }

        long arrives() { return trip.realtime(alight); }
    }

    private static List<Object> plan(double[] from, double[] to, long time, boolean arriveBy, String modes,
                                     String firstMile, String lastMile) {
        TransitData.Stop a = nearest(from), b = nearest(to);
        String accessMode = mileMode(firstMile), egressMode = mileMode(lastMile);
        long access = travelSeconds(from, a, accessMode), egress = travelSeconds(to, b, egressMode);
        List<Ride> rides = new ArrayList<>();
        if (a != b) {
            for (TransitData.Trip t : TransitData.tripsAround()) {
                if (t.cancelled() || (modes != null && !List.of(modes.split(",")).contains(otpMode(t.line())))) continue;
                int board = t.stops().indexOf(a.id()), alight = t.stops().indexOf(b.id());
                if (board < 0 || alight <= board || t.skips(board) || t.skips(alight)) continue;
                Ride r = new Ride(t, board, alight);
                if (arriveBy ? r.arrives() + egress <= time : r.departs() - access >= time) rides.add(r);
            }
        }
        rides.sort(arriveBy ? Comparator.comparingLong(Ride::arrives).reversed() : Comparator.comparingLong(Ride::departs));
        List<Ride> chosen = new ArrayList<>(rides.subList(0, Math.min(COUNT, rides.size())));
        chosen.sort(Comparator.comparingLong(Ride::departs));
        List<Object> itineraries = new ArrayList<>();
        for (Ride r : chosen) {
            List<Object> legs = new ArrayList<>();
            if (TransitData.distance(from[0], from[1], a.lat(), a.lon()) > 25) {
                legs.add(accessLeg(accessMode, "Origin", from, a.name(), new double[]{a.lat(), a.lon()}, r.departs() - access, r.departs()));
            }
            legs.add(transitLeg(r));
            if (TransitData.distance(to[0], to[1], b.lat(), b.lon()) > 25) {
                legs.add(accessLeg(egressMode, b.name(), new double[]{b.lat(), b.lon()}, "Destination", to, r.arrives(), r.arrives() + egress));
            }
            int hops = r.alight() - r.board();
            double km = 0;
            for (int i = r.board(); i < r.alight(); i++) {
                TransitData.Stop s1 = TransitData.STOPS.get(r.trip().stops().get(i)), s2 = TransitData.STOPS.get(r.trip().stops().get(i + 1));
                km += TransitData.distance(s1.lat(), s1.lon(), s2.lat(), s2.lon()) / 1000;
            }
            List<Object> messages = new ArrayList<>();
            for (TransitData.Alert al : TransitData.ALERTS) {
                if (al.routes().contains(r.trip().line().id())) messages.add(TransitServer.obj("text", al.header(), "url", null));
            }
            itineraries.add(TransitServer.obj("legs", legs, "fare", fare(100 + 30 * hops),
                    "emission", TransitServer.obj("co2", Math.round(km * 45 * 10) / 10.0),
                    "occupancy", r.trip().occupancy(),
                    "realtimeInfo", TransitServer.obj("cancellations", "None", "ludMessages", messages,
                            "detour", messages.isEmpty() ? "None" : "Detour", "delays", r.trip().delay() > 0 ? "Delays" : "None")));
        }
        return itineraries;
    }

    private static Map<String, Object> transitLeg(Ride r) {
        TransitData.Trip t = r.trip();
        TransitData.Line l = t.line();
        List<double[]> points = new ArrayList<>();
        List<Object> intermediate = new ArrayList<>();
        for (int i = r.board(); i <= r.alight(); i++) {
            TransitData.Stop st = TransitData.STOPS.get(t.stops().get(i));
            points.add(new double[]{st.lat(), st.lon()});
            if (i > r.board() && i < r.alight() && !t.skips(i)) {
                intermediate.add(TransitServer.obj("name", st.name(), "stopId", st.id(), "lat", st.lat(), "lon", st.lon(),
                        "arrival", t.scheduled(i) * 1000, "departure", t.scheduled(i) * 1000,
                        "realtimeArrival", t.realtime(i) * 1000, "realtimeDeparture", t.realtime(i) * 1000,
                        "realtimeState", state(t), "platformCode", platform(l)));
            }
        }
        TransitData.Stop a = TransitData.STOPS.get(t.stops().get(r.board())), b = TransitData.STOPS.get(t.stops().get(r.alight()));
        return TransitServer.obj("mode", otpMode(l), "routeShortName", l.shortName(), "routeLongName", l.longName(),
                "routeId", String.valueOf(l.id()), "tripId", String.valueOf(t.tripId()), "agencyId", l.agency(),
                "routeColor", l.color(), "routeTextColor", l.textColor(), "headsign", t.headsign(),
                "startTime", t.scheduled(r.board()) * 1000, "endTime", t.scheduled(r.alight()) * 1000,
                "realtimeStartTime", r.departs() * 1000, "realtimeEndTime", r.arrives() * 1000,
                "duration", (int) (t.scheduled(r.alight()) - t.scheduled(r.board())), "occupancy", t.occupancy(),
                "from", TransitServer.obj("name", a.name(), "lat", a.lat(), "lon", a.lon(), "departure", t.scheduled(r.board()) * 1000,
                        "realtimeDeparture", r.departs() * 1000, "realtimeState", state(t), "platformCode", platform(l)),
                "to", TransitServer.obj("name", b.name(), "lat", b.lat(), "lon", b.lon(), "arrival", t.scheduled(r.alight()) * 1000,
                        "realtimeArrival", r.arrives() * 1000, "realtimeState", state(t), "platformCode", platform(l)),
                "intermediateStops", intermediate,
                "legGeometry", TransitServer.obj("points", TransitData.encodePolyline(points), "length", points.size()));
    }

    /** A walk/bicycle/moped leg; no geometry (the app asks the walk planner for it). */
    private static Map<String, Object> accessLeg(String mode, String fromName, double[] from, String toName, double[] to,
                                                 long start, long end) {
        return TransitServer.obj("mode", mode, "startTime", start * 1000, "endTime", end * 1000, "duration", (int) (end - start),
                "from", place(fromName, from, null, start), "to", place(toName, to, end, null));
    }

    private static Map<String, Object> place(String name, double[] p, Long arrival, Long departure) {
        return TransitServer.obj("name", name, "lat", p[0], "lon", p[1], "arrival", arrival == null ? null : arrival * 1000,
                "departure", departure == null ? null : departure * 1000, "realtimeState", "None");
    }

    private static Map<String, Object> fare(int cents) {
        Map<String, Object> euro = TransitServer.obj("symbol", "€", "currency", "Euro", "currencyCode", "EUR", "defaultFractionDigits", 2);
        return TransitServer.obj("fare", TransitServer.obj(
                "regular", TransitServer.obj("cents", cents, "currency", euro),
                "reduced", TransitServer.obj("cents", cents * 2 / 3, "currency", euro)));
    }

    private static String state(TransitData.Trip t) {
        return t.delay() > 0 ? "Offset" : "None";
    }

    private static String platform(TransitData.Line l) {
        return l.type() == 1 ? String.valueOf(1 + l.id() % 2) : null;
    }

    private static String otpMode(TransitData.Line l) {
        return switch (l.type()) {
            case 0 -> "TRAM";
            case 1 -> "SUBWAY";
            case 2 -> "RAIL";
            case 4 -> "FERRY";
            default -> "BUS";
        };
    }

    /** OTP mode of a first/last-mile choice; none is walking. */
    private static String mileMode(String mile) {
        if (mile == null) return "WALK";
        return mile.contains("Moped") ? (mile.startsWith("Private") ? "PRIVATEMOPED" : "MOPED")
                : (mile.startsWith("Private") ? "PRIVATEBICYCLE" : "BICYCLE");
    }

    private static long travelSeconds(double[] p, TransitData.Stop s, String mode) {
        double speed = mode.contains("MOPED") ? MOPED : mode.contains("BICYCLE") ? BICYCLE : WALK;
        return Math.max(60, Math.round(TransitData.distance(p[0], p[1], s.lat(), s.lon()) / speed / 60) * 60);
    }

    private static TransitData.Stop nearest(double[] p) {
        return TransitData.STOPS.values().stream()
                .min(Comparator.comparingDouble(s -> TransitData.distance(p[0], p[1], s.lat(), s.lon()))).orElseThrow();
    }

    private static double distance(double[] a, double[] b) {
        return TransitData.distance(a[0], a[1], b[0], b[1]);
    }
}
