/*
 * Represents a transit route with an id, agency, long and short names, a type and colors, and
 * implements RouteInterface. routeType is meant to be matched against the MODE_ constants.
 * compareTo compares only the digits in each short name, as integers, so "2" sorts before "10".
 * Names with no digits sort first. Ties and digit runs too large for int fall back to plain string
 * comparison.
 */
package nl.selvoto.travelguide.model;

import org.jetbrains.annotations.Nullable;

public class Route implements Comparable<Route>, RouteInterface {
    public static final int MODE_TRAM = 0;
    public static final int MODE_SUBWAY = 1;
    public static final int MODE_RAIL = 2;
    public static final int MODE_BUS = 3;
    public static final int MODE_FERRY = 4;
    public static final int MODE_ELEVATOR = 100;

    public static final String TABLE = "routes";

    public static final String RELATION_NAME_ROUTES_WRAPPER = "relation_name_routes_wrapper";
    public static final String RELATION_NAME_STOP_WRAPPER = "relation_name_stop_wrapper";
    public static final String RELATION_NAME_STOPS_WRAPPER = "relation_name_stops_wrapper";
    public static final String RELATION_NAME_ROUTE_DIRECTION_WRAPPER = "relation_name_route_direction_wrapper";
    public static final String RELATION_NAME_ALERTS_WRAPPER = "relation_name_alerts_wrapper";
    public static final String RELATION_NAME_VEHICLE_POSITION_WRAPPER = "relation_name_vehicle_position_wrapper";

    public String agencyId;
    public String color;
    public String longName;
    public String routeId;
    public int routeType;
    public String shortName;
    public String textColor;

    public String getAgencyId() {
        return agencyId;
    }

    @Override
    public String getColor() {
        return color;
    }

    public String getLongName() {
        return longName;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getRouteType() {
        return routeType;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public String getTextColor() {
        return textColor;
    }

    /**
     * Boxes routeType for the interface, so it never returns null here despite the annotation.
     */
    @Override
    @Nullable
    public Integer getType() {
        return getRouteType();
    }

    public void setColor(String colorCode) {
        this.color = colorCode;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * A Route keeps no stopside code: this setter discards its argument, and the getter below
     * always returns null.
     */
    @Override
    public void setStopsideCode(String code) {
    }

    @Override
    public String getStopsideCode() {
        return null;
    }

    public void setTextColor(String colorCode) {
        this.textColor = colorCode;
    }

    /**
     * Compare the shortName as integers, if possible
     */
    @Override
    public int compareTo(Route route) {

        // Strips every non-digit, so "N12a" becomes "12" and "Night" becomes empty. Both short
        // names must be non-null.
        String digits1 = getShortName().replaceAll("[^0-9]", "");
        String digits2 = route.getShortName().replaceAll("[^0-9]", "");

        // Two digit-free names compare as text. A digit-free name sorts before any name with
        // digits, so "A" comes before "3".
        if(digits1.equals("")) {
            if(digits2.equals("")) {
                return getShortName().compareTo(route.getShortName());
            } else {
                return -1;
            }
        } else if(digits2.equals("")) {
            return 1;
        } else {
            try {
                // A digit run past Integer.MAX_VALUE, such as "99999999999", throws here and drops
                // to the string comparison in the catch.
                int int1 = Integer.parseInt(digits1);
                int int2 = Integer.parseInt(digits2);

                // Example: "12a" and "12b" both reduce to 12, so they tie here and are ordered as
                // strings, "12a" first.
                if (int1 < int2) {
                    return -1;
                } else if (int1 > int2) {
                    return 1;
                } else {
                    // compare the original string
                    return getShortName().compareTo(route.getShortName());
                }
            } catch (NumberFormatException e) {
                // do a string comparison
                return getShortName().compareTo(route.getShortName());
            }
        }
    }
}
