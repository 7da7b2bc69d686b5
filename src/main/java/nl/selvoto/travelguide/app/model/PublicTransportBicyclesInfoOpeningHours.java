/*
 * Serializable opening-hours entry that holds the day and the opening and closing times as
 * strings. TABLE names the table DbUpgrade007 creates for these entries. The relation name has the
 * same value as the parent class's TABLE.
 */
package nl.selvoto.travelguide.app.model;

import java.io.Serializable;

public class PublicTransportBicyclesInfoOpeningHours implements Serializable {
    public static final String TABLE = "public_transport_bicycles_info_opening_hours";
    public static final String RELATION_NAME_PUBLIC_TRANSPORT_BICYCLES_INFO = "public_transport_bicycles_info";
    public String closingTime;
    public String dayOfWeek;
    public String openingTime;

    public String getClosingTime() {
        return closingTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getOpeningTime() {
        return openingTime;
    }
}
