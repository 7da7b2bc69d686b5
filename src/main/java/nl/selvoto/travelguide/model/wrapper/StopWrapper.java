/*
 * Follows the same layout as StationWrapper but holds a single Stop in place of a Station, and
 * groups its trips, child stops, shapes and routes under a table name and a relation key. Each
 * list stays null until its public field is assigned.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

public class StopWrapper {

    public static final String TABLE = "stop_wrappers";

    public static final String RELATION_NAME_STOP_STOP_WRAPPER = "relation_name_stop_stop_wrapper";

    public Stop stop;
    public List<Trip> trips;
    public List<Stop> childStops;
    public List<Shape> shapes;
    public List<Route> routes;

    public List<Stop> getChildStops() {
        return childStops;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public Stop getStop() {
        return stop;
    }

    public List<Trip> getTrips() {
        return trips;
    }
}
