/*
 * Models a service alert with its cause and effect codes, the time ranges it applies to, entity
 * selectors, and the routes and stops it is linked to. Cause and effect are plain ints, meant to
 * be matched against the CAUSE_ and EFFECT_ constants below. compareTo orders alerts by their
 * first linked route, using Route's own ordering. It falls back to comparing header text when
 * either alert has no routes or when both first routes compare equal.
 */
package nl.selvoto.travelguide.model;

import java.util.List;

import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

public class Alert implements Comparable<Alert> {
    public static final String TABLE = "alerts";
    public static final String J_ALERT_TIME_RANGES = "time_ranges";

    public static final String RELATION_NAME_ALERTS_WRAPPER = "relation_name_alerts_wrapper";

    public String alertId;
    public List<AlertTimeRange> alertTimeRanges;
    public AlertsWrapper alertsWrapper;
    /**
     * Holds one of the CAUSE_ codes (1 to 12); effect likewise holds one of the EFFECT_ codes (1
     * to 9).
     */
    public int cause;
    public String description;
    public int effect;
    public List<EntitySelector> entitySelectors;
    public String header;
    public String url;
    public List<Route> routes;
    public List<Stop> stops;

    public static final int DETOUR_TYPE_ELEVATOR = 998;

    public static final int EFFECT_NO_SERVICE = 1;
    public static final int EFFECT_REDUCED_SERVICE = 2;
    public static final int EFFECT_SIGNIFICANT_DELAYS = 3;
    public static final int EFFECT_DETOUR = 4;
    public static final int EFFECT_ADDITIONAL_SERVICE = 5;
    public static final int EFFECT_MODIFIED_SERVICE = 6;
    public static final int EFFECT_OTHER_EFFECT = 7;
    public static final int EFFECT_UNKNOWN_EFFECT = 8;
    public static final int EFFECT_STOP_MOVED = 9;

    public static final int CAUSE_UNKNOWN = 1;
    public static final int CAUSE_OTHER = 2;
    public static final int CAUSE_TECHNICAL_PROBLEM = 3;
    public static final int CAUSE_STRIKE = 4;
    public static final int CAUSE_DEMONSTRATION = 5;
    public static final int CAUSE_ACCIDENT = 6;
    public static final int CAUSE_HOLIDAY = 7;
    public static final int CAUSE_WEATHER = 8;
    public static final int CAUSE_MAINTENANCE = 9;
    public static final int CAUSE_CONSTRUCTION = 10;
    public static final int CAUSE_POLICE_ACTIVITY = 11;
    public static final int CAUSE_MEDICAL_EMERGENCY = 12;

    public List<Stop> getStops() {
        return stops;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    public AlertsWrapper getAlertsWrapper() {
        return alertsWrapper;
    }

    public void setAlertsWrapper(AlertsWrapper alertsWrapper) {
        this.alertsWrapper = alertsWrapper;
    }

    public String getAlertId() {
        return alertId;
    }

    public List<AlertTimeRange> getAlertTimeRanges() {
        return alertTimeRanges;
    }

    public int getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }

    public int getEffect() {
        return effect;
    }

    public List<EntitySelector> getEntitySelectors() {
        return entitySelectors;
    }

    public String getHeader() {
        return header;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(Alert alert) {
        // Only the first route of each list is compared, so the order of routes inside each list
        // decides where an alert sorts.
        if(getRoutes() != null && getRoutes().size() > 0 && alert.getRoutes() != null && alert.getRoutes().size() > 0) {
            Route r1 = getRoutes().get(0);
            Route r2 = alert.getRoutes().get(0);

            int comp = r1.compareTo(r2);

            // Route.compareTo returns 0 only for identical short names. So two alerts both led by
            // route "5" are ordered by header here.
            if(comp == 0){
                // Both headers must be non-null, or a NullPointerException is thrown.
                return getHeader().compareTo(alert.getHeader());
            } else {
                return comp;
            }
        } else {
            // Reached when either side has a null or empty route list. An alert with routes and
            // one without are then ordered by header alone.
            return getHeader().compareTo(alert.getHeader());
        }

    }
}
