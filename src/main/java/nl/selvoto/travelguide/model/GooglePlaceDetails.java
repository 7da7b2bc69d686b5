/*
 * Stores a place's coordinates as double latitude and longitude, plus a place id that has no
 * setter here. P_KEY and P_PLACE_ID are parameter name strings. The GooglePlace factory methods
 * fill in only lat and lng.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;

/**
 * Class storing the details of a Google Place
 */
public class GooglePlaceDetails implements Serializable {
    public static final int PRIORITY = 20;
    public static final String TABLE = "google_place_details";
    public static final String P_KEY = "key";
    public static final String P_PLACE_ID = "placeid";

    public double lat;
    public double lng;
    public String placeId;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setLat(double latitude) {
        lat = latitude;
    }

    public void setLng(double longitude) {
        lng = longitude;
    }

}
