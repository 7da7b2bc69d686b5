/*
 * Bundles lists of routes, route directions and agencies under one table name. With no setters,
 * the public fields are assigned directly, and each stays null until then.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Agency;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;

public class RoutesWrapper {

    public static final String TABLE = "routes_wrappers";

    public List<Route> routes;
    public List<RouteDirection> routeDirections;
    public List<Agency> agencies;

    public List<Agency> getAgencies() {
        return agencies;
    }

    public List<RouteDirection> getRouteDirections() {
        return routeDirections;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
