/*
 * Completes the alerts in an AlertsWrapper: each alert's entity selectors are linked to the Route
 * and Stop objects with matching ids in the same wrapper, those objects are collected on the
 * alert, and the alerts are sorted afterwards. Every alert also gets a reference back to its
 * wrapper.
 */
package nl.selvoto.travelguide.util;

import java.util.ArrayList;
import java.util.Collections;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

public class DetourUtils {

    /**
     * Gives every alert the routes and stops its entity selectors name (matched on route id and
     * stop id in the wrapper's lists), so getRoutes() and getStops() are never null, then sorts
     * the alerts (Alert's ordering reads the routes).
     */
    public static void sortAndCompleteAlerts(AlertsWrapper wrapper) {
        for (Alert alert : wrapper.alerts) {
            // Fresh lists on every call, so running this twice on one wrapper adds no duplicates.
            alert.setRoutes(new ArrayList<Route>());
            alert.setStops(new ArrayList<Stop>());
            alert.setAlertsWrapper(wrapper);
            // An alert without selectors keeps empty route and stop lists.
            if (alert.getEntitySelectors() == null) {
                continue;
            }
            for (EntitySelector selector : alert.getEntitySelectors()) {
                if (selector.originalRouteId != null && wrapper.routes != null) {
                    for (Route route : wrapper.routes) {
                        // The loop does not stop at a match: with two routes of the same id both
                        // are added and selector.route keeps the last one.
                        if (selector.originalRouteId.equals(route.getRouteId())) {
                            selector.route = route;
                            // The contains check keeps a route named by two selectors to one
                            // entry.
                            if (!alert.getRoutes().contains(route)) alert.getRoutes().add(route);
                        }
                    }
                }
                if (selector.originalStopId != null && wrapper.stops != null) {
                    for (Stop stop : wrapper.stops) {
                        if (selector.originalStopId.equals(stop.getStopId())) {
                            selector.stop = stop;
                            if (!alert.getStops().contains(stop)) alert.getStops().add(stop);
                        }
                    }
                }
            }
        }
        Collections.sort(wrapper.alerts);
    }
}
