/*
 * Carries one weather report for a named location: its text, colour, icon name, whole-number
 * temperature and the Calendar time it is valid for. It has only getters, so the public fields are
 * written directly.
 */
package nl.selvoto.travelguide.model;

import java.util.Calendar;

public class WeatherInfo {

    public static final String TABLE = "weather_info";
    public String locationName;
    public String text;
    public String color;
    public String iconName;

    public int temperature;
    public Calendar valid;

    public String getColor() {
        return color;
    }

    public String getIconName() {
        return iconName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getText() {
        return text;
    }

    public int getTemperature() {
        return temperature;
    }

    public Calendar getValid() {
        return valid;
    }
}
