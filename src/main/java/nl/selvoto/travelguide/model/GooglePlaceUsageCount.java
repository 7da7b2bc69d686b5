/*
 * Pairs a GooglePlace with an int usage counter. GooglePlace keeps a list of these, so each count
 * refers back to its place.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;

public class GooglePlaceUsageCount implements Serializable {
    public static final String TABLE = "google_place_usage_counts";

    public GooglePlace googlePlace;
    public int usageCount;

    public GooglePlace getGooglePlace() {
        return googlePlace;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setGooglePlace(GooglePlace googlePlace) {
        this.googlePlace = googlePlace;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }
}
