/*
 * Stand-in transit server: the /transit/ endpoints for stops, departures, trips, lines, shapes,
 * vehicles, alerts, the headline, weather and search, computed from TransitData at request time.
 * The static builders (route, tripData, stopTime, quay, stop) give the JSON keys the app's Moshi
 * models read; other endpoint classes reuse them.
 */
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TransitEndpoints implements TransitServer.Endpoints {

    @Override
    public void register(TransitServer s) {
        s.get("/transit/stops/nearby", c -> {
            double lat = c.qDouble("lat"), lon = c.qDouble("lon");
            List<Map<String, Object>> results = new ArrayList<>();
            TransitData.STOPS.values().stream()
                    .filter(st -> TransitData.distance(lat, lon, st.lat(), st.lon()) <= 1500)
                    .sorted(Comparator.comparingDouble(st -> TransitData.distance(lat, lon, st.lat(), st.lon())))
                    .limit(8)
                    .forEach(st -> {
                        Map<String, Object> item = stopWithDepartures(st, null, null, null, 10);
                        item.put("distance", Math.round(TransitData.distance(lat, lon, st.lat(), st.lon())) * 1.0);
                        results.add(item);
                    });
            return TransitServer.obj("results", results);
        });
        s.get("/transit/stops/{stopId}/departures", c ->
                TransitServer.obj("results", List.of(stopWithDepartures(stop(c.param("stopId")), null, null, null, 20))));
        s.get("/transit/stops/{stopId}/departures/line", c -> {
            TransitData.Stop st = stop(c.param("stopId"));
            return TransitServer.obj("results", List.of(stopWithDepartures(st, c.query.get("line_planning_number"),
                    c.query.get("direction"), c.query.get("dataowner_code"), 20)));
        });
        s.get("/transit/stops/{stopId}/departures/clustered", c -> {
            TransitData.Stop st = stop(c.param("stopId"));
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (TransitData.Line l : linesAt(st.id()))
                for (int dir = 0; dir < 2; dir++) {
                    List<String> stops = TransitData.stopsOf(l, dir);
                    if (stops.indexOf(st.id()) < stops.size() - 1) groups.put(l.id() + "/" + dir, new ArrayList<>());
                }
            for (TransitData.Call call : TransitData.departuresAt(st.id(), 60)) {
                groups.get(call.trip().line().id() + "/" + call.trip().direction()).add(departure(call));
            }
            List<Object> clustered = new ArrayList<>();
            groups.forEach((key, departures) -> clustered.add(TransitServer.obj(
                    "route_id", Integer.parseInt(key.split("/")[0]), "direction_id", key.split("/")[1],
                    "departures", departures)));
            Map<String, Object> item = stopJson(st);
            item.put("routes", routes(linesAt(st.id())));
            item.put("clusteredDepartures", clustered);
            return TransitServer.obj("results", List.of(item));
        });
        s.get("/transit/shapes/{shapeId}", c -> {
            int shapeId = intParam(c, "shapeId");
            TransitData.Line l = TransitData.LINES.get(shapeId / 10);
            if (l == null || shapeId % 10 > 1) throw new TransitServer.HttpError(404, "No shape " + shapeId);
            List<double[]> points = new ArrayList<>();
            for (String id : TransitData.stopsOf(l, shapeId % 10)) {
                points.add(new double[]{TransitData.STOPS.get(id).lat(), TransitData.STOPS.get(id).lon()});
            }
            return TransitServer.obj("result", TransitServer.obj("shape_id", String.valueOf(shapeId),
                    "polyline", TransitData.encodePolyline(points)));
        });
        s.get("/transit/routes/{routeId}/vehicles", c -> {
            TransitData.Line l = line(c);
            long now = Instant.now().getEpochSecond();
            List<Object> values = new ArrayList<>();
            for (TransitData.Trip t : TransitData.tripsAround()) {
                int last = t.stops().size() - 1;
                if (t.line() != l || t.cancelled() || now < t.realtime(0) || now >= t.realtime(last)) continue;
                int i = 0;
                while (t.realtime(i + 1) <= now) i++;
                double f = (now - t.realtime(i)) / (double) (t.realtime(i + 1) - t.realtime(i));
                TransitData.Stop a = TransitData.STOPS.get(t.stops().get(i)), b = TransitData.STOPS.get(t.stops().get(i + 1));
                boolean atStop = now - t.realtime(i) < 20;
                values.add(TransitServer.obj("operationdate", t.operationDate(), "realtime_trip_id", t.realtimeId(),
                        "vehicle_position", TransitServer.obj("direction_id", t.direction(),
                                "current_stop_sequence", atStop ? i + 1 : i + 2,
                                "route_id", String.valueOf(l.id()),
                                "current_status", atStop ? "STOPPED_AT" : "IN_TRANSIT_TO",
                                "position", TransitServer.obj("latitude", a.lat() + f * (b.lat() - a.lat()),
                                        "longitude", a.lon() + f * (b.lon() - a.lon())),
                                "timestamp", (int) now)));
            }
            return TransitServer.obj("values", values, "statusCode", 200);
        });
        s.get("/transit/routes/{routeId}/lineinfo", c -> {
            TransitData.Line l = line(c);
            int dir = direction(c.q("direction"));
            List<String> ids = TransitData.stopsOf(l, dir);
            List<Object> stops = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> quay = quay(TransitData.STOPS.get(ids.get(i)), dir);
                stops.add(TransitServer.obj("quaycode", quay.get("quaycode"), "stop_sequence", i + 1, "quay", quay));
            }
            String headsign = TransitData.STOPS.get(ids.get(ids.size() - 1)).name();
            return TransitServer.obj("result", TransitServer.obj("direction_id", String.valueOf(dir), "route_id", l.id(),
                    "route", route(l),
                    "route_direction", TransitServer.obj("headsign", headsign,
                            "opposite_route_direction_headsign", TransitData.STOPS.get(ids.get(0)).name(),
                            "shape_ids", List.of(TransitData.shapeIdOf(l, dir)), "has_opposite_direction", true),
                    "stops", stops));
        });
        s.get("/transit/trips/{date}/{tripId}", c -> {
            TransitData.Trip t = TransitData.trip(c.param("date"), c.param("tripId"));
            if (t == null) throw new TransitServer.HttpError(404, "No trip " + c.param("tripId") + " on " + c.param("date"));
            List<Object> stops = new ArrayList<>();
            for (int i = 0; i < t.stops().size(); i++) stops.add(stopTime(t, i));
            return TransitServer.obj("tripData", tripData(t), "stops", stops);
        });
        s.get("/transit/alerts", c -> {
            String agency = c.q("agency");
            List<String> ids = c.query.containsKey("ids") ? List.of(c.query.get("ids").split(",")) : null;
            List<Object> results = new ArrayList<>();
            for (TransitData.Alert a : TransitData.ALERTS) {
                if (a.agency().equals(agency) && (ids == null || ids.contains(a.id()))) results.add(alert(a));
            }
            return TransitServer.obj("results", results);
        });
        s.get("/transit/alerts/overview", c -> {
            String agency = c.q("agency");
            List<Object> results = new ArrayList<>();
            for (TransitData.Line l : TransitData.LINES.values()) if (l.agency().equals(agency)) results.add(route(l));
            return TransitServer.obj("results", results);
        });
        s.get("/transit/headline", c -> {
            if (!c.q("agency").equals(TransitData.AGENCY)) return TransitServer.obj("active", false);
            return TransitServer.obj("active", true, "content", TransitServer.obj(
                    "title", "Metro D runs less often",
                    "intro", "Until Friday metro D runs every 12 minutes.",
                    "content", "<p>Because of works near Leuvehaven, metro D runs every <b>12 minutes</b>. "
                            + "Plan a little more time.</p>",
                    "type", "message", "severity", "warning",
                    "last_time_update", TransitServer.iso(Instant.now().truncatedTo(ChronoUnit.HOURS))));
        });
        s.get("/transit/weather", c -> {
            double lat = c.qDouble("lat"), lon = c.qDouble("lon");
            c.q("app");
            String token = c.query.get("token");
            if (token != null && !token.equals(s.settings.getProperty("weather.token"))) {
                throw new TransitServer.HttpError(403, "Unknown weather token");
            }
            TransitData.WeatherArea w = TransitData.WEATHER.stream()
                    .min(Comparator.comparingDouble(a -> TransitData.distance(lat, lon, a.lat(), a.lon()))).orElseThrow();
            return TransitServer.obj("color", w.color(), "WXCO", w.icon(), "TTTT", w.temperature(), "text", w.text(),
                    "Validdt", TransitServer.iso(Instant.now().truncatedTo(ChronoUnit.HOURS)), "LocationName", w.name());
        });
        s.get("/transit/search", c -> {
            String q = c.q("q").toLowerCase(Locale.ROOT);
            List<String> agencies = agencies(c.query.get("agency_ids"));
            List<Object> stops = new ArrayList<>(), routes = new ArrayList<>();
            for (TransitData.Stop st : TransitData.STOPS.values()) {
                List<TransitData.Line> lines = linesAt(st.id()).stream().filter(l -> agencies.contains(l.agency())).toList();
                if (lines.isEmpty() || !(st.name() + " " + st.town()).toLowerCase(Locale.ROOT).contains(q)) continue;
                Map<String, Object> item = stopJson(st);
                item.put("routes", routes(lines));
                stops.add(item);
            }
            for (TransitData.Line l : TransitData.LINES.values()) {
                if (agencies.contains(l.agency()) && (l.shortName().equalsIgnoreCase(q)
                        || l.longName().toLowerCase(Locale.ROOT).contains(q))) routes.add(route(l));
            }
            return TransitServer.obj("results", TransitServer.obj("stops", stops, "routes", routes));
        });
        s.get("/transit/locations", c -> {
            String q = c.q("q").toLowerCase(Locale.ROOT);
            List<String> agencies = agencies(c.query.get("agency_ids"));
            double[] bias = c.query.containsKey("bias") ? c.qLatLon("bias") : null;
            Comparator<double[]> byBias = Comparator.comparingDouble(p -> bias == null ? 0 : TransitData.distance(bias[0], bias[1], p[0], p[1]));
            List<Object> transit = new ArrayList<>(), general = new ArrayList<>();
            TransitData.STOPS.values().stream()
                    .filter(st -> st.name().toLowerCase(Locale.ROOT).contains(q)
                            && linesAt(st.id()).stream().anyMatch(l -> agencies.contains(l.agency())))
                    .sorted(Comparator.comparing(st -> new double[]{st.lat(), st.lon()}, byBias))
                    .forEach(st -> transit.add(TransitServer.obj("stopid", st.id(), "name", st.name(), "city", st.town(),
                            "type", st.type(), "location", location(st.lat(), st.lon()))));
            TransitData.PLACES.stream()
                    .filter(p -> p.name().toLowerCase(Locale.ROOT).contains(q))
                    .sorted(Comparator.comparing(p -> new double[]{p.lat(), p.lon()}, byBias))
                    .forEach(p -> general.add(TransitServer.obj("name", p.name(), "country", "NL", "type", "poi",
                            "detailedType", p.detailedType(), "location", location(p.lat(), p.lon()))));
            return TransitServer.obj("transit", transit, "general", general);
        });
    }

    // ---- lookups ----

    static TransitData.Stop stop(String id) {
        TransitData.Stop st = TransitData.STOPS.get(id);
        if (st == null) throw new TransitServer.HttpError(404, "No stop " + id);
        return st;
    }

    static TransitData.Line line(TransitServer.Call c) {
        TransitData.Line l = TransitData.LINES.get(intParam(c, "routeId"));
        if (l == null) throw new TransitServer.HttpError(404, "No route " + c.param("routeId"));
        return l;
    }

    static int intParam(TransitServer.Call c, String name) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            throw new TransitServer.HttpError(400, "Not a number: " + name);
        }
    }

    static int direction(String value) {
        if (!"0".equals(value) && !"1".equals(value)) throw new TransitServer.HttpError(400, "direction is 0 or 1");
        return Integer.parseInt(value);
    }

    /** Agency ids from a comma list; all agencies when none is given. */
    static List<String> agencies(String list) {
        if (list == null || list.isBlank()) return TransitData.LINES.values().stream().map(TransitData.Line::agency).distinct().toList();
        return List.of(list.split(","));
    }

    static List<TransitData.Line> linesAt(String stopId) {
        return TransitData.LINES.values().stream().filter(l -> l.stops().contains(stopId)).toList();
    }

    /** The stop with its lines and next departures; lpn/direction/dataOwner (each optional) pick one line. */
    static Map<String, Object> stopWithDepartures(TransitData.Stop st, String lpn, String dir, String dataOwner, int max) {
        List<TransitData.Line> lines = linesAt(st.id()).stream()
                .filter(l -> (lpn == null || l.lpn().equals(lpn)) && (dataOwner == null || l.agency().equals(dataOwner)))
                .toList();
        List<Object> departures = new ArrayList<>();
        for (TransitData.Call call : TransitData.departuresAt(st.id(), 200)) {
            if (!lines.contains(call.trip().line()) || (dir != null && !dir.equals(String.valueOf(call.trip().direction())))) continue;
            if (departures.size() < max) departures.add(departure(call));
        }
        Map<String, Object> item = stopJson(st);
        item.put("routes", routes(lines));
        item.put("departures", departures);
        return item;
    }

    // ---- JSON builders (keys as the app's Moshi models read them) ----

    static Map<String, Object> location(double lat, double lon) {
        return TransitServer.obj("latitude", lat, "longitude", lon);
    }

    static Map<String, Object> stopJson(TransitData.Stop st) {
        return TransitServer.obj("stopid", st.id(), "name", st.name(), "town", st.town(), "street", st.street(),
                "type", st.type(), "location", location(st.lat(), st.lon()));
    }

    static List<Object> routes(List<TransitData.Line> lines) {
        List<Object> out = new ArrayList<>();
        for (TransitData.Line l : lines) out.add(route(l));
        return out;
    }

    /** A route with its disruption state from the active alerts. */
    static Map<String, Object> route(TransitData.Line l) {
        List<String> alerts = new ArrayList<>();
        boolean unplanned = false;
        for (TransitData.Alert a : TransitData.ALERTS) {
            if (a.routes().contains(l.id())) {
                alerts.add(a.id());
                unplanned |= !a.planned();
            }
        }
        return TransitServer.obj("route_id", l.id(), "route_short_name", l.shortName(), "route_long_name", l.longName(),
                "route_type", l.type(), "route_color", l.color(), "route_text_color", l.textColor(),
                "agency_id", l.agency(), "line_planning_number", l.lpn(), "dataowner_code", l.agency(),
                "disruption_active", alerts.isEmpty() ? null : unplanned ? "UNEXPECTED" : "EXPECTED",
                "alerts_active", alerts);
    }

    static Map<String, Object> tripData(TransitData.Trip t) {
        return TransitServer.obj("trip_id", t.tripId(), "direction_id", String.valueOf(t.direction()),
                "route_id", t.line().id(), "route", route(t.line()), "wheelchair_accessible", 1,
                "shape_id", t.shapeId(), "bikes_allowed", 0, "trip_headsign", t.headsign(),
                "realtime_trip_id", t.realtimeId(), "schedule_relationship", t.cancelled() ? "CANCELED" : "SCHEDULED");
    }

    static Map<String, Object> quay(TransitData.Stop st, int dir) {
        return TransitServer.obj("quaycode", st.id() + "_" + (dir + 1), "name", st.name(), "town", st.town(),
                "street", st.street(), "stopsidecode", dir == 0 ? "A" : "B", "stopplacetype", st.type(),
                "visually_accessible", true, "disabled_accessible", true, "location", location(st.lat(), st.lon()),
                "stopplacecode", st.id());
    }

    /** A trip's call at one stop (seq is 0-based): times in epoch seconds, scheduled ones as strings. */
    static Map<String, Object> stopTime(TransitData.Trip t, int seq) {
        TransitData.Stop st = TransitData.STOPS.get(t.stops().get(seq));
        Map<String, Object> quay = quay(st, t.direction());
        return TransitServer.obj("trip_id", t.tripId(), "stop_sequence", seq + 1, "stopplacecode", st.id(),
                "quaycode", quay.get("quaycode"), "stopsidecode", quay.get("stopsidecode"), "gtfs_stop_id", quay.get("quaycode"),
                "quay", quay, "quay_disabled_accessible", true, "quay_visually_accessible", true,
                "stop_headsign", t.headsign(), "realtime_trip_id", t.realtimeId(), "operationdate", t.operationDate(),
                "schedule_relationship", t.skips(seq) ? "SKIPPED" : "SCHEDULED",
                "arrival_time", String.valueOf(t.scheduled(seq)), "departure_time", String.valueOf(t.scheduled(seq)),
                "realtime_arrival_time", t.realtime(seq), "realtime_departure_time", t.realtime(seq),
                "pickup_type", 0, "drop_off_type", 0, "timepoint", true, "occupancy", t.occupancy());
    }

    /** A departure: the stop time with its trip, and for buses what a transfer request needs. */
    static Map<String, Object> departure(TransitData.Call call) {
        TransitData.Trip t = call.trip();
        Map<String, Object> d = stopTime(t, call.seq());
        d.remove("quay");
        d.put("tripdata", tripData(t));
        if (t.line().type() == 3) {
            d.put("transfer_information", TransitServer.obj("request_possible", true, "dataowner_code", t.line().agency(),
                    "line_planning_number", t.line().lpn(), "journey_number", String.valueOf(t.journey()),
                    "operation_date", t.operationDate(), "realtime_trip_id", t.realtimeId()));
        }
        return d;
    }

    static Map<String, Object> alert(TransitData.Alert a) {
        Instant midnight = TransitData.today().atStartOfDay(TransitData.ZONE).toInstant();
        List<Object> routes = new ArrayList<>();
        for (int id : a.routes()) routes.add(route(TransitData.LINES.get(id)));
        return TransitServer.obj("alert_id", a.id(), "header", a.header(), "description", a.description(),
                "start_time", TransitServer.iso(midnight.minus(1, ChronoUnit.DAYS)),
                "end_time", TransitServer.iso(midnight.plus(3, ChronoUnit.DAYS)),
                "last_time_update", TransitServer.iso(Instant.now().minus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.MINUTES)),
                "routes", routes, "alert_type", a.type(), "planned", a.planned(),
                "url", "https://www.example.com/detours/" + a.id(), "feed", a.agency(),
                "effect", a.type().equals("detour") ? "DETOUR" : "REDUCED_SERVICE", "cause", "OTHER_CAUSE", "version", 1);
    }
}
