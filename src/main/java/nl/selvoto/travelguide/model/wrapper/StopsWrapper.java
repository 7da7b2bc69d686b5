/*
 * Bundles lists of stops, parent stations, routes and trips under one table name.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

public class StopsWrapper {

    public static final String TABLE = "stops_wrapper";

    public List<Stop> stops;
    public List<Station> parentStations;
    public List<Route> routes;
    public List<Trip> trips;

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

    /**
     * Takes only an ArrayList, narrower than the List the field and getter use, so a caller
     * holding another List type must assign the field directly.
     */
    public void setParentStations(ArrayList<Station> parentStations) {
        this.parentStations = parentStations;
    }
}
