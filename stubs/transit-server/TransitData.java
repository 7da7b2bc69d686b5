/*
 * Stand-in transit server: the data set it ships and the timetable arithmetic on it. A handful of
 * stops around Rotterdam, lines of several modes (metro, tram, bus, ferry; agency "RET" and one of
 * "ARR"), trips every few minutes all day relative to the current day (Europe/Amsterdam), with
 * delays, occupancy and some cancelled trips; alerts, a headline, weather areas, shared bikes,
 * P+R sites and one user account. Read-only; the endpoint classes turn it into the app's JSON.
 */
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TransitData {

    static final ZoneId ZONE = ZoneId.of("Europe/Amsterdam");
    static final String AGENCY = "RET";

    record Stop(String id, String name, String street, String type, double lat, double lon) {
        String town() { return "Rotterdam"; }
    }

    /** A line; stops in direction 0 (direction 1 runs them backwards); headway and hop in minutes. */
    record Line(int id, String agency, String shortName, String longName, int type, String lpn, String color,
                String textColor, int headway, int hop, List<String> stops) { }

    record Alert(String id, String agency, String type, boolean planned, String header, String description,
                 List<Integer> routes) { }

    record Place(String name, String detailedType, double lat, double lon) { }

    record WeatherArea(String name, double lat, double lon, String color, String icon, int temperature, String text) { }

    /** app: the operator's app link (null: none, web and store links only); textColor: its texts on the app's white sheet. */
    record BikeOperator(String id, String title, String desc, String color, String textColor, String app) { }

    /** locationType "station" (capacity, -1 for none; available) or "vehicle" (one free vehicle). */
    record Rental(String id, String operator, String locationType, String name, double lat, double lon, int capacity,
                  int available, String formFactor, String propulsion) { }

    record DropZone(String id, String operator, String name, double lat, double lon) { }

    record ParkAndRide(int id, String name, double lat, double lon, int places, int evPlaces, String fares,
                       String openingHours) { }

    static final Map<String, Stop> STOPS = new LinkedHashMap<>();
    static final Map<Integer, Line> LINES = new LinkedHashMap<>();

    static {
        for (Stop s : List.of(
                new Stop("CENTRAAL", "Rotterdam Centraal", "Stationsplein", "combiMetroTram", 51.9249, 4.4690),
                new Stop("STADHUIS", "Stadhuis", "Coolsingel", "combiMetroTram", 51.9225, 4.4792),
                new Stop("BEURS", "Beurs", "Coolsingel", "combiMetroTram", 51.9180, 4.4805),
                new Stop("BLAAK", "Blaak", "Binnenrotte", "combiMetroTram", 51.9197, 4.4888),
                new Stop("LEUVEHAVEN", "Leuvehaven", "Schiedamsedijk", "metroStation", 51.9139, 4.4807),
                new Stop("ERASMUSBRUG", "Erasmusbrug", "Erasmusbrug", "onstreetTram", 51.9096, 4.4868),
                new Stop("WILHELMINAPLEIN", "Wilhelminaplein", "Wilhelminaplein", "combiMetroTram", 51.9071, 4.4934),
                new Stop("ZUIDPLEIN", "Zuidplein", "Zuidplein", "metroStation", 51.8867, 4.4890),
                new Stop("ERASMUSMC", "Erasmus MC", "Doctor Molewaterplein", "combiTramBus", 51.9113, 4.4684),
                new Stop("KRALINGSEZOOM", "Kralingse Zoom", "Kralingseweg", "metroStation", 51.9213, 4.5329),
                new Stop("WILLEMSKADE", "Willemskade", "Willemskade", "ferryPort", 51.9066, 4.4851),
                new Stop("KATENDRECHT", "Katendrecht", "Rijnhavenkade", "ferryPort", 51.9029, 4.4838))) {
            STOPS.put(s.id(), s);
        }
        for (Line l : List.of(
                new Line(1, AGENCY, "A", "Beurs - Kralingse Zoom", 1, "M001", "00923F", "FFFFFF", 10, 3,
                        List.of("BEURS", "BLAAK", "KRALINGSEZOOM")),
                new Line(4, AGENCY, "D", "Rotterdam Centraal - Zuidplein", 1, "M004", "E2001A", "FFFFFF", 6, 2,
                        List.of("CENTRAAL", "STADHUIS", "BEURS", "LEUVEHAVEN", "WILHELMINAPLEIN", "ZUIDPLEIN")),
                new Line(7, AGENCY, "7", "Erasmus MC - Blaak", 0, "T007", "FFD100", "000000", 10, 3,
                        List.of("ERASMUSMC", "CENTRAAL", "STADHUIS", "BEURS", "BLAAK")),
                new Line(23, AGENCY, "23", "Beurs - Wilhelminaplein", 0, "T023", "8C4F9F", "FFFFFF", 12, 3,
                        List.of("BEURS", "ERASMUSBRUG", "WILHELMINAPLEIN")),
                new Line(32, AGENCY, "32", "Centraal - Zuidplein", 3, "B032", "0065B0", "FFFFFF", 15, 4,
                        List.of("CENTRAAL", "ERASMUSMC", "LEUVEHAVEN", "ERASMUSBRUG", "ZUIDPLEIN")),
                new Line(18, AGENCY, "18", "Waterbus Willemskade - Katendrecht", 4, "F018", "00A0E1", "FFFFFF", 20, 6,
                        List.of("WILLEMSKADE", "KATENDRECHT")),
                new Line(900, "ARR", "900", "Zuidplein - Leuvehaven", 3, "B900", "6E6E6E", "FFFFFF", 30, 5,
                        List.of("ZUIDPLEIN", "WILHELMINAPLEIN", "LEUVEHAVEN")))) {
            LINES.put(l.id(), l);
        }
    }

    static final List<Alert> ALERTS = List.of(
            new Alert("RET-1001", AGENCY, "detour", true, "Trams 7 and 23 take a detour",
                    "Because of works on the Coolsingel, trams 7 and 23 do not stop at Beurs. "
                            + "More: https://www.example.com/detours/RET-1001", List.of(7, 23)),
            new Alert("RET-1002", AGENCY, "disruption", false, "Metro D: fewer trains",
                    "A broken-down train near Leuvehaven: metro D runs every 12 minutes.", List.of(4)),
            new Alert("RET-1003", AGENCY, "detour", true, "Bus 32 skips Erasmusbrug",
                    "Stop Erasmusbrug is closed; use Leuvehaven.", List.of(32)),
            new Alert("RET-1004", AGENCY, "disruption", false, "Waterbus 18 not running",
                    "High water: the waterbus does not sail.", List.of(18)),
            new Alert("RET-1005", AGENCY, "elevator", false, "Elevator Beurs out of order",
                    "The elevator from the hall to the metro A platform is out of order.", List.of(1)),
            new Alert("RET-1006", AGENCY, "detour", true, "Marathon on Sunday",
                    "The city centre is closed to traffic; expect changes on many lines.", List.of()),
            new Alert("ARR-2001", "ARR", "detour", true, "Bus 900 diverted",
                    "Bus 900 does not stop at Wilhelminaplein.", List.of(900)));

    static final List<Place> PLACES = List.of(
            new Place("Markthal", "market", 51.9200, 4.4866),
            new Place("Euromast", "tower", 51.9054, 4.4666),
            new Place("Erasmus MC", "hospital", 51.9109, 4.4690),
            new Place("Diergaarde Blijdorp", "zoo", 51.9272, 4.4482),
            new Place("Stadion Feijenoord", "stadium", 51.8939, 4.5231),
            new Place("Centraal Station Parking", "parking", 51.9238, 4.4700));

    static final List<WeatherArea> WEATHER = List.of(
            new WeatherArea("Rotterdam Centrum", 51.9225, 4.4792, "green", "Sun", 17, "Dry and sunny"),
            new WeatherArea("Rotterdam Zuid", 51.8867, 4.4890, "orange", "Cloudy", 15, "A shower now and then"),
            new WeatherArea("Kralingen", 51.9213, 4.5329, "red", "Rain", 13, "Rain until the evening"));

    static final List<BikeOperator> OPERATORS = List.of(
            new BikeOperator("RET", "RET Fiets", "Shared bikes at metro stations", "#E2001A", "#212121", "retfiets://open"),
            new BikeOperator("donkey", "Donkey Republic", "Bikes to drop in a zone", "#F26B21", "#212121", null),
            new BikeOperator("felyx", "Felyx", "Electric mopeds", "#0A7A4B", "#212121", "felyx://open"),
            new BikeOperator("WATERTAXI", "Watertaxi", "Water taxis from the quays", "#003B73", "#212121", "watertaxi://open"));

    static final List<Rental> RENTALS = List.of(
            new Rental("RET-ST-1", "RET", "station", "Rotterdam Centraal", 51.9243, 4.4695, 20, 8, "bicycle", "human"),
            new Rental("RET-ST-2", "RET", "station", "Beurs", 51.9183, 4.4810, 12, 0, "bicycle", "human"),
            new Rental("RET-ST-3", "RET", "station", "Zuidplein", 51.8870, 4.4885, 16, 5, "bicycle", "human"),
            new Rental("RET-ST-4", "RET", "station", "Stadhuis", 51.9230, 4.4785, 8, 3, "bicycle", "human"),
            new Rental("donkey-st-1", "donkey", "station", "Coolsingel", 51.9218, 4.4800, -1, 0, "bicycle", null),
            new Rental("WT-1", "WATERTAXI", "station", "Watertaxi Stadhuis", 51.9215, 4.4770, 6, 2, "watertaxi", null),
            new Rental("RET-EB-1", "RET", "vehicle", "RET e-bike", 51.9228, 4.4805, 1, 1, "bicycle", "electric_assist"),
            new Rental("felyx-4", "felyx", "vehicle", "Felyx moped", 51.9221, 4.4780, 1, 1, "moped", "electric"),
            new Rental("donkey-1", "donkey", "vehicle", "Donkey bike", 51.9210, 4.4830, 1, 1, "bicycle", null),
            new Rental("donkey-2", "donkey", "vehicle", "Donkey bike", 51.9080, 4.4920, 1, 1, "bicycle", "human"),
            new Rental("felyx-1", "felyx", "vehicle", "Felyx moped", 51.9230, 4.4760, 1, 1, "moped", "electric"),
            new Rental("felyx-2", "felyx", "vehicle", "Felyx moped", 51.9150, 4.4850, 1, 1, "moped", "electric"),
            new Rental("felyx-3", "felyx", "vehicle", "Felyx moped", 51.8900, 4.4880, 1, 1, "moped", "electric"));

    static final List<DropZone> DROP_ZONES = List.of(
            new DropZone("donkey-zone-1", "donkey", "Stadhuisplein", 51.9228, 4.4800),
            new DropZone("donkey-zone-2", "donkey", "Wilhelminaplein", 51.9075, 4.4930));

    static final List<ParkAndRide> PARK_AND_RIDE = List.of(
            new ParkAndRide(1, "P+R Kralingse Zoom", 51.9216, 4.5340, 1200, 24, "Free with a metro trip", "Open 24 hours"),
            new ParkAndRide(2, "P+R Zuidplein", 51.8860, 4.4870, 400, 8, "EUR 1,50 a day with a metro trip", "06:00 - 01:00"),
            new ParkAndRide(3, "P+R Beurs", 51.9176, 4.4815, 150, 0, "EUR 3,50 an hour", "Open 24 hours"));

    /** The one account: e-mail and password. */
    static final Map<String, String> USERS = Map.of("traveller@example.com", "stand-in-password");

    // ---- timetable ----

    private static final int[] DELAYS = {0, 60, 120, 0, 240};

    /** One run of a line in one direction on one operation date (index = its place in the day). */
    record Trip(Line line, int direction, LocalDate date, int index) {
        int journey() { return (direction + 1) * 1000 + index; }

        int tripId() { return line.id() * 10000 + journey(); }

        String realtimeId() { return line.agency() + ":" + line.lpn() + ":" + journey(); }

        String operationDate() { return date.toString(); }

        int shapeId() { return shapeIdOf(line, direction); }

        List<String> stops() { return stopsOf(line, direction); }

        String headsign() { return STOPS.get(stops().get(stops().size() - 1)).name(); }

        boolean cancelled() { return journey() % 17 == 5; }

        boolean skips(int seq) { return journey() % 11 == 3 && seq == 1 && stops().size() > 2; }

        int delay() { return cancelled() ? 0 : DELAYS[(journey() * 7 + date.getDayOfYear()) % DELAYS.length]; }

        int occupancy() { return 1 + journey() % 3; }

        /** Scheduled time at the stop with this 0-based sequence, epoch seconds. */
        long scheduled(int seq) {
            return date.atStartOfDay(ZONE).toEpochSecond()
                    + 60L * (line.id() % line.headway() + (long) index * line.headway() + (long) seq * line.hop());
        }

        long realtime(int seq) { return scheduled(seq) + delay(); }
    }

    static int shapeIdOf(Line line, int direction) { return line.id() * 10 + direction; }

    static List<String> stopsOf(Line line, int direction) {
        List<String> s = new ArrayList<>(line.stops());
        if (direction == 1) Collections.reverse(s);
        return s;
    }

    static int tripsPerDay(Line line) { return 24 * 60 / line.headway(); }

    static LocalDate today() { return LocalDate.now(ZONE); }

    /** Trips of yesterday, today and tomorrow, so runs past midnight and early runs are found. */
    static List<Trip> tripsAround() {
        List<Trip> all = new ArrayList<>();
        for (int d = -1; d <= 1; d++) {
            LocalDate date = today().plusDays(d);
            for (Line l : LINES.values())
                for (int dir = 0; dir < 2; dir++)
                    for (int i = 0; i < tripsPerDay(l); i++) all.add(new Trip(l, dir, date, i));
        }
        return all;
    }

    /** A departure: a trip at a stop (0-based sequence). */
    record Call(Trip trip, int seq) { }

    /** Departures from a stop (not at a line's last stop) from now on, soonest (realtime) first. */
    static List<Call> departuresAt(String stopId, int max) {
        long now = Instant.now().getEpochSecond();
        List<Call> calls = new ArrayList<>();
        for (Trip t : tripsAround()) {
            int seq = t.stops().indexOf(stopId);
            if (seq < 0 || seq == t.stops().size() - 1) continue;
            long time = t.realtime(seq);
            if (time >= now - 30 && time <= now + 3 * 3600) calls.add(new Call(t, seq));
        }
        calls.sort(Comparator.comparingLong(c -> c.trip().realtime(c.seq())));
        return calls.size() > max ? calls.subList(0, max) : calls;
    }

    /** The trip with this realtime id on this operation date, or null. */
    static Trip trip(String date, String realtimeId) {
        String[] p = realtimeId.split(":");
        if (p.length != 3) return null;
        try {
            int journey = Integer.parseInt(p[2]);
            LocalDate d = LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE);
            for (Line l : LINES.values()) {
                if (!l.agency().equals(p[0]) || !l.lpn().equals(p[1])) continue;
                int dir = journey / 1000 - 1, index = journey % 1000;
                if (dir < 0 || dir > 1 || index >= tripsPerDay(l)) return null;
                return new Trip(l, dir, d, index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Google's encoded polyline of these points. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
