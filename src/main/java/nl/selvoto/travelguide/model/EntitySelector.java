/*
 * Links an alert to a stop and a route. It keeps both the resolved Stop and Route objects and the
 * raw stop and route ids. The F_ constants hold field name strings.
 */
package nl.selvoto.travelguide.model;

public class EntitySelector {
    public static final String TABLE = "entity_selectors";
    public static final String F_STOP = "mStop";
    public static final String F_ROUTE = "mRoute";
    public static final String F_ORIGINAL_STOP_ID = "mOriginalStopId";
    public static final String F_ORIGINAL_ROUTE_ID = "mOriginalRouteId";
    public String originalStopId;
    public String originalRouteId;
    public Stop stop;
    public Route route;

    public String getOriginalRouteId() {
        return originalRouteId;
    }

    public String getOriginalStopId() {
        return originalStopId;
    }

    public Route getRoute() {
        return route;
    }

    public Stop getStop() {
        return stop;
    }
}
