/*
 * Bundles one route direction with lists of routes, shapes, stops and parent stations, under a
 * table name and a relation key. It has only getters, so the public fields are assigned directly.
 * Any field not assigned stays null, so callers must check what a getter returns before they
 * iterate over it.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;

public class RouteDirectionWrapper {

    public static final String TABLE = "route_direction_wrapper";

    public static final String RELATION_NAME_ROUTE_DIRECTION = "relation_name_stop";

    public RouteDirection routeDirection;
    public List<Route> routes;
    public List<Shape> shapes;
    public List<Stop> stops;
    public List<Station> parentStations;

    public List<Station> getParentStations() {
        return parentStations;
    }

    public RouteDirection getRouteDirection() {
        return routeDirection;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public List<Stop> getStops() {
        return stops;
    }
}
