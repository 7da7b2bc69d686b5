/*
 * Holds a trip-planning request: origin and destination places, a date, two flags tied to the
 * current location, and the itineraries returned. The P_ constants are parameter names and values
 * for a planner query, but nothing in this class builds that query. Itinerary holds a reference
 * back to its PlannerRequest, so serializing one carries the other. Java serialization handles
 * that cycle by writing each object only once.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;
import java.util.List;

/**
 * An object holding a planner request
 */
public class PlannerRequest implements Serializable {

    public static final int PRIORITY = 10;
    public static final String TABLE = "planner_requests";
    public static final String P_ARRIVE_BY = "arriveBy";

    public static final String P_FROM = "from";
    public static final String P_MAX_WALKING_DISTANCE = "maxWalkingDistance";
    public static final String P_MODE = "mode";
    public static final String P_NUM_ITINERARIES = "numItineraries";
    public static final String P_OPTIMIZE = "optimize";
    /**
     * A value for the P_OPTIMIZE parameter, not a parameter name.
     */
    public static final String P_OPTIMIZE_QUICK = "QUICK";

    public static final String P_SHOW_INTERMEDIATE_STOPS = "showIntermediateStops";
    public static final String P_TIMESTAMP = "timestamp";
    public static final String P_TO = "to";

    /**
     * P_WALK_SPEED is the parameter name, and P_WALK_SPEED_EXTRA is a value for it in m/s: 10 km/h
     * divided by 3.6 gives 2.778.
     */
    public static final String P_WALK_SPEED = "walkSpeed";
    /**
     * 10 km/h in m/s
     */
    public static final double P_WALK_SPEED_EXTRA = 2.778;

    public boolean arrivalIsCurrentLocation;
    public boolean departureIsCurrentLocation;
    public List<Itinerary> itineraries;
    public long date;
    public GooglePlace mFrom;
    public GooglePlace mTo;

    public long getDate() {
        return date;
    }

    public GooglePlace getFrom() {
        return mFrom;
    }

    public List<Itinerary> getItineraries() {
        return itineraries;
    }

    public GooglePlace getTo() {
        return mTo;
    }


    public boolean isArrivalIsCurrentLocation() {
        return arrivalIsCurrentLocation;
    }

    public boolean isDepartureIsCurrentLocation() {
        return departureIsCurrentLocation;
    }

    public void setArrivalIsCurrentLocation(boolean arrivalIsCurrentLocation) {
        this.arrivalIsCurrentLocation = arrivalIsCurrentLocation;
    }

    public void setDepartureIsCurrentLocation(boolean departureIsCurrentLocation) {
        this.departureIsCurrentLocation = departureIsCurrentLocation;
    }

    public void setFrom(GooglePlace googlePlace) {
        mFrom = googlePlace;
    }

    public void setTo(GooglePlace googlePlace) {
        mTo = googlePlace;
    }
}
