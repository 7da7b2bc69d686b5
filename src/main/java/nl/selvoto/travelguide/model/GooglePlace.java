/*
 * Represents a place used as a trip origin or destination, with a place id, main text,
 * description, type, coordinates and usage counts. The two factory methods turn different search
 * results into this same shape. Both create a new GooglePlaceDetails that holds only latitude and
 * longitude. PlannerRequest keeps one of these as its origin and one as its destination.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;
import java.util.List;

import nl.selvoto.travelguide.search.models.GeneralItem;
import nl.selvoto.travelguide.search.models.TransitItem;

/**
 * Class storing a Google Place object
 */
public class GooglePlace implements Serializable {
    public static final String TABLE = "google_places";

    public static final String RELATION_NAME_FROM = "relation_name_from";
    public static final String RELATION_NAME_TO = "relation_name_to";

    public String mDescription;
    public GooglePlaceDetails googlePlaceDetails;
    public String mMainText;
    public String mPlaceId;

    public List<GooglePlaceUsageCount> googlePlaceUsageCounts;

    public String type;

    /**
     * Copies the transit stop id into mPlaceId and the city into mDescription.
     * location.getLocation() must be non-null.
     */
    public static GooglePlace fromTransitLocationSearchResult(TransitItem location) {
        GooglePlace place = new GooglePlace();

        place.mPlaceId = location.getStopid();
        place.mMainText = location.getName();
        place.mDescription = location.getCity();
        place.type = location.getType();

        // Only lat and lng are set, so the details' placeId stays null.
        place.googlePlaceDetails = new GooglePlaceDetails();
        place.googlePlaceDetails.setLat(location.getLocation().getLatitude());
        place.googlePlaceDetails.setLng(location.getLocation().getLongitude());

        return place;
    }

    /**
     * General results take their country as the description instead of a city.
     */
    public static GooglePlace fromGeneralLocationSearchResult(GeneralItem location) {
        GooglePlace place = new GooglePlace();

        // Every general result gets the same id, "0", so the place id alone cannot tell two
        // general results apart.
        place.mPlaceId = "0";
        place.mMainText = location.getName();
        place.mDescription = location.getCountry();
        place.type = location.getType();

        place.googlePlaceDetails = new GooglePlaceDetails();
        place.googlePlaceDetails.setLat(location.getLocation().getLatitude());
        place.googlePlaceDetails.setLng(location.getLocation().getLongitude());

        return place;

    }

    public String getDescription() {
        return mDescription;
    }

    public GooglePlaceDetails getGooglePlaceDetails() {
        return googlePlaceDetails;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getMainText() {
        return mMainText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public void setGooglePlaceDetails(GooglePlaceDetails placeDetails) {
        this.googlePlaceDetails = placeDetails;
    }

    public void setGooglePlaceUsageCounts(List<GooglePlaceUsageCount> placeUsageCounts) {
        this.googlePlaceUsageCounts = placeUsageCounts;
    }

    public List<GooglePlaceUsageCount> getGooglePlaceUsageCounts() {
        return googlePlaceUsageCounts;
    }
}
