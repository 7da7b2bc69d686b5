/*
 * Builds display names and a nearby flag for the mixed item types a station list can hold. getName
 * picks the name field of each known type and passes it through getCorrectName, which drops or
 * reorders the two parts of a "first, second" name. WeatherInfo text is returned unchanged, and
 * unknown types give an empty string.
 */
package nl.selvoto.travelguide.util;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.SimpleTextStation;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.WeatherInfo;

public class StopUtils {

    /**
     * Only the first two parts split on ", " are used: "Centraal Station, X" becomes "X CS", and
     * "P, X" becomes "X, P" when the config's showFullName is true and plain "X" otherwise. A name
     * without ", " is returned as is.
     */
    public static String getCorrectName(String name) {
        if (name.contains(", ")) {
            String[] parts = name.split(", ");
            if (parts[0].contains("Centraal Station")) {
                return String.format("%1$s CS", parts[1]);
            } else {
                if (TravelguideConfig.getInstance().showFullName()) {
                    return String.format("%1$s, %2$s", parts[1], parts[0]);
                } else {
                    name = parts[1];
                }
            }
        }

        return name;
    }

    /**
     * Branches are tried in order, so a SimpleTextStation yields an empty string before any
     * Station check runs; a RouteDirection without a stop also yields an empty string.
     */
    public static String getName(Object object) {
        if (object instanceof SimpleTextStation) {
            return "";
        } else if (object instanceof Station) {
            return getCorrectName(((Station) object).getName());
        } else if (object instanceof Stop) {
            return getCorrectName(((Stop) object).getName());
        } else if (object instanceof RouteDirection) {
            if (((RouteDirection) object).getStop() != null) {
                return getCorrectName(((RouteDirection) object).getStop().getName());
            } else {
                return "";
            }
        } else if (object instanceof WeatherInfo) {
            return ((WeatherInfo) object).getText();
        }
        return "";
    }

    /**
     * SimpleTextStation and WeatherInfo always count as nearby, Station and Stop report their own
     * flag, and every other type, RouteDirection included, does not.
     */
    public static boolean isNearby(Object object) {
        return (object instanceof SimpleTextStation)
                || (object instanceof Station && ((Station) object).isNearby())
                || (object instanceof Stop && ((Stop) object).isNearby())
                || (object instanceof WeatherInfo);
    }
}
