/*
 * Stand-in transit server: shared bikes and mopeds (nearby operators, rental locations inside a
 * box, drop-off zones), the operators' SVG icons it serves itself under /static/, and P+R sites
 * within 10 km with their free places at this hour.
 */
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobilityEndpoints implements TransitServer.Endpoints {

    @Override
    public void register(TransitServer s) {
        s.get("/transit/bikes/nearby", c -> {
            double[] at = c.qLatLon("location");
            List<Map<String, Object>> operators = new ArrayList<>();
            Set<String> formFactors = new LinkedHashSet<>();
            for (TransitData.BikeOperator op : TransitData.OPERATORS) {
                double nearest = Double.MAX_VALUE;
                for (TransitData.Rental r : TransitData.RENTALS) {
                    if (!r.operator().equals(op.id()) || r.available() == 0) continue;
                    double d = TransitData.distance(at[0], at[1], r.lat(), r.lon());
                    if (d > 5000) continue;
                    nearest = Math.min(nearest, d);
                    formFactors.add(r.formFactor());
                }
                if (nearest < Double.MAX_VALUE) operators.add(TransitServer.obj("operatorId", op.id(),
                        "distanceNearestVehicle", (int) Math.round(nearest), "operator", operator(op)));
            }
            operators.sort(Comparator.comparingInt(o -> (Integer) o.get("distanceNearestVehicle")));
            List<Object> types = new ArrayList<>();
            for (String f : formFactors) types.add(TransitServer.obj("formFactor", f));
            return TransitServer.obj("data", TransitServer.obj("availableOperators", operators, "vehicleTypesAvailable", types));
        });
        s.get("/transit/bikes/locations", c -> {
            double[] sw = c.qLatLon("sw"), ne = c.qLatLon("ne");
            List<Object> locations = new ArrayList<>();
            for (TransitData.Rental r : TransitData.RENTALS) {
                if (r.lat() < sw[0] || r.lat() > ne[0] || r.lon() < sw[1] || r.lon() > ne[1]) continue;
                boolean station = r.locationType().equals("station");
                locations.add(TransitServer.obj("isVirtualStation", false, "systemId", r.operator(),
                        "numBikesAvailable", r.available(), "name", r.name(),
                        "coordinates", TransitEndpoints.location(r.lat(), r.lon()), "locationType", r.locationType(),
                        "operatorId", r.operator(), "stationId", station ? r.id() : null,
                        "capacity", station && r.capacity() >= 0 ? r.capacity() : null,
                        "vehicleType", TransitServer.obj("formFactor", r.formFactor(), "propulsionType", r.propulsion()),
                        "locationDeepLink", "https://bikes.example/" + r.operator() + "/" + r.id()));
            }
            Map<String, Object> operators = new LinkedHashMap<>();
            for (TransitData.BikeOperator op : TransitData.OPERATORS) operators.put(op.id(), operator(op));
            return TransitServer.obj("data", TransitServer.obj("rentalLocations", locations, "operators", operators));
        });
        s.get("/transit/bikes/dropzones", c -> {
            List<Object> zones = new ArrayList<>();
            for (TransitData.DropZone z : TransitData.DROP_ZONES) {
                double dLat = 0.0009, dLon = 0.0015; // about 100 m each way
                List<Object> ring = List.of(List.of(z.lon() - dLon, z.lat() - dLat), List.of(z.lon() + dLon, z.lat() - dLat),
                        List.of(z.lon() + dLon, z.lat() + dLat), List.of(z.lon() - dLon, z.lat() + dLat),
                        List.of(z.lon() - dLon, z.lat() - dLat));
                long bikes = TransitData.RENTALS.stream().filter(r -> r.operator().equals(z.operator())
                        && Math.abs(r.lat() - z.lat()) < dLat && Math.abs(r.lon() - z.lon()) < dLon).count();
                zones.add(TransitServer.obj("isVirtualStation", true, "systemId", z.operator(), "numBikesAvailable", bikes,
                        "name", z.name(), "coordinates", TransitEndpoints.location(z.lat(), z.lon()),
                        "locationType", "station", "operatorId", z.operator(), "stationId", z.id(), "capacity", 30,
                        "stationArea", TransitServer.obj("type", "MultiPolygon", "coordinates", List.of(List.of(ring)))));
            }
            return TransitServer.obj("data", TransitServer.obj("dropOffLocations", zones));
        });
        s.get("/static/operators/{file}", c -> {
            String file = c.param("file");
            TransitData.BikeOperator op = TransitData.OPERATORS.stream()
                    .filter(o -> file.equals(o.id() + ".svg")).findFirst()
                    .orElseThrow(() -> new TransitServer.HttpError(404, "No icon " + file));
            String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">"
                    + "<circle cx=\"24\" cy=\"24\" r=\"22\" fill=\"" + op.color() + "\"/>"
                    + "<text x=\"24\" y=\"31\" font-size=\"20\" text-anchor=\"middle\" fill=\"#FFFFFF\">"
                    + op.title().charAt(0) + "</text></svg>";
            return new TransitServer.Raw("image/svg+xml", svg.getBytes(StandardCharsets.UTF_8));
        });
        s.get("/transit/parkandride", c -> {
            double[] at = c.qLatLon("location");
            int hour = LocalTime.now(TransitData.ZONE).getHour();
            List<Object> results = new ArrayList<>();
            TransitData.PARK_AND_RIDE.stream()
                    .filter(p -> TransitData.distance(at[0], at[1], p.lat(), p.lon()) <= 10_000)
                    .sorted(Comparator.comparingDouble(p -> TransitData.distance(at[0], at[1], p.lat(), p.lon())))
                    .forEach(p -> results.add(TransitServer.obj("id", p.id(), "name", p.name(),
                            "location", TransitEndpoints.location(p.lat(), p.lon()), "places", p.places(),
                            // busy during the day: a sixth free, else two thirds
                            "rtPlaces", hour >= 7 && hour < 19 ? p.places() / 6 : p.places() * 2 / 3,
                            "evPlaces", p.evPlaces(), "fares", p.fares(), "openingHours", p.openingHours())));
            return TransitServer.obj("results", results);
        });
    }

    static Map<String, Object> operator(TransitData.BikeOperator op) {
        return TransitServer.obj("operatorId", op.id(), "data", TransitServer.obj("title", op.title(), "desc", op.desc(),
                "name", op.title(), "color", op.color(), "textColor", op.textColor(),
                "deeplink", TransitServer.obj("discoveryURIAndroid", op.app(),
                        "storeURIAndroid", "https://play.google.com/store/apps/details?id=com.example." + op.id().toLowerCase(),
                        "web", "https://bikes.example/" + op.id()),
                "icon", TransitServer.obj("svg", "https://api.transit.example/static/operators/" + op.id() + ".svg"),
                "moreInfoUrl", "https://bikes.example/" + op.id() + "/info"));
    }
}
