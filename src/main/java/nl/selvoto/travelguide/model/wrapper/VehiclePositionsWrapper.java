/*
 * Bundles lists of vehicle positions, trips, stops, routes and parent stations under a table name.
 * It has getters only, and each list stays null until its public field is assigned.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;
import nl.selvoto.travelguide.model.VehiclePosition;

public class VehiclePositionsWrapper {

    public static final String TABLE = "vehicle_positions_wrapper";

    /**
     * Names for the route, route direction and stop id parameters, kept as constants so other code
     * can use them in place of the literal strings.
     */
    public static final String P_ROUTE_ID = "route_id";
    public static final String P_ROUTE_DIRECTION_ID = "route_direction_id";
    public static final String P_STOP_ID = "stop_id";

    public List<VehiclePosition> vehiclePositions;

    public List<Trip> trips;
    public List<Stop> stops;
    public List<Route> routes;
    public List<Station> parentStations;

    public List<Station> getParentStations() {
        return parentStations;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public List<Trip> getTrips() {
        return trips;
    }

    public List<VehiclePosition> getVehiclePositions() {
        return vehiclePositions;
    }
}
