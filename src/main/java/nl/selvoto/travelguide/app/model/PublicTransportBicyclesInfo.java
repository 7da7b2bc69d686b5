/*
 * Serializable record of a bicycle location: description, coordinates, an optional bicycle count,
 * an open flag and a list of opening hours. TABLE names the table that DbUpgrade007 creates for
 * these records.
 */
package nl.selvoto.travelguide.app.model;

import java.io.Serializable;
import java.util.List;

public class PublicTransportBicyclesInfo implements Serializable {
    public static final String J_LAT = "lat";
    public static final String J_LON = "lon";
    public static final String TABLE = "public_transport_bicycles_info";
    public String description;
    public double locationLat;
    public double locationLon;
    public Integer availableBicycles;
    public boolean open;

    public List<PublicTransportBicyclesInfoOpeningHours> publicTransportBicyclesInfoOpeningHours;

    /**
     * A missing count is written back to the field as -1 on the first call. After that the field
     * reads -1 rather than null.
     */
    public int getAvailableBicycles() {
        if (availableBicycles == null) {
            availableBicycles = -1;
        }
        return availableBicycles;
    }

    public String getDescription() {
        return description;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public double getLocationLon() {
        return locationLon;
    }

    public List<PublicTransportBicyclesInfoOpeningHours> getPublicTransportBicyclesInfoOpeningHours() {
        return publicTransportBicyclesInfoOpeningHours;
    }

    public boolean isOpen() {
        return open;
    }
}
