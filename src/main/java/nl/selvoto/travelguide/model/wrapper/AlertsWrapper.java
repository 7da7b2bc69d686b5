/*
 * Bundles lists of alerts, routes and stops under one table name. Alerts and routes have setters,
 * but stops has none and can only be set through its public field.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Stop;

public class AlertsWrapper {

    public static final String TABLE = "alerts_wrapper";

    public List<Alert> alerts;
    public List<Route> routes;
    public List<Stop> stops;

    public List<Alert> getAlerts() {
        return alerts;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }
}
