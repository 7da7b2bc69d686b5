/*
 * Bundles a station with its trips, child stops, shapes and routes under a table name. It has only
 * getters, so the public fields are assigned directly, and each list stays null until then.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

public class StationWrapper {

    public static final String TABLE = "station_wrappers";

    /**
     * Constant key for the station entry; its text differs from the field name station.
     */
    public final static String J_STATION = "stop";

    public Station station;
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

    public Station getStation() {
        return station;
    }

    public List<Trip> getTrips() {
        return trips;
    }
}
