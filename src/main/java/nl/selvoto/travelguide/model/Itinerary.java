package nl.selvoto.travelguide.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * An object representing one Itinerary stored in a PlannerRequest object
 */
public class Itinerary implements Comparable<Itinerary>, Serializable {
    public static final String TABLE = "itineraries";
    public static final String RELATION_NAME_PLANNER_REQUEST = "relation_name_planner_request";

    public boolean mFollowRoute;
    public int mDuration;
    public int mElevationGained;
    public int mElevationLost;
    public int mEmission;
    public long mEndTime;
    /**
     * Fares are whole cents with a separate currency symbol. For example, 250 is 2.50 in the
     * currency that mFullFareCurrencySymbol names.
     */
    public int mFullFareCents;
    public String mFullFareCurrencySymbol;
    public List<TripLeg> mLegs;
    public PlannerRequest mPlannerRequest;
    public RealtimeInfo mRealtimeInfo;
    /**
     * Uses the same cents convention as the full fare, with its own currency symbol.
     */
    public int mReducedFareCents;
    public String mReducedFareCurrencySymbol;
    public long mStartTime;
    public int mTransfers;
    public boolean mWalkLimitExceeded;
    public double mWalkDistance;
    public int mWalkTime;

    /**
     * Get the total duration of this ride
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Get the gained elevation of this ride
     */
    public int getElevationGained() {
        return mElevationGained;
    }

    /**
     * Get the lost elevation of this ride
     */
    public int getElevationLost() {
        return mElevationLost;
    }

    /**
     * Get the (estimated) emission
     */
    public int getEmission() {
        return mEmission;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getFullFareCents() {
        return mFullFareCents;
    }

    public String getFullFareCurrencySymbol() {
        return mFullFareCurrencySymbol;
    }

    /**
     * Get the legs of this itinerary
     */
    public List<TripLeg> getLegs() {
        return mLegs;
    }

    public PlannerRequest getPlannerRequest() {
        return mPlannerRequest;
    }

    public RealtimeInfo getRealtimeInfo() {
        return mRealtimeInfo;
    }

    public int getReducedFareCents() {
        return mReducedFareCents;
    }

    public String getReducedFareCurrencySymbol() {
        return mReducedFareCurrencySymbol;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getTransfers() {
        return mTransfers;
    }

    /**
     * Get the length of the walk part for this ride
     */
    public double getWalkDistance() {
        return mWalkDistance;
    }

    /**
     * Get the time of walking for this ride (for all legs combined)
     */
    public int getWalkTime() {
        return mWalkTime;
    }

    public boolean isFollowRoute() {
        return mFollowRoute;
    }

    public boolean isWalkLimitExceeded() {
        return mWalkLimitExceeded;
    }

    public void setFollowRoute(boolean followRoute) {
        mFollowRoute = followRoute;
    }

    public void setPlannerRequest(PlannerRequest plannerRequest) {
        mPlannerRequest = plannerRequest;
    }

    /**
     * Orders by the start time of the first leg, not by mStartTime. An itinerary whose mLegs is
     * null or empty throws when it is compared.
     */
    @Override
    public int compareTo(@NonNull Itinerary value) {
        long a = getLegs().get(0).getStartTime();
        long b = value.getLegs().get(0).getStartTime();
        // Explicit comparisons avoid the overflow that subtracting two longs and casting the
        // result to int could cause.
        if (a < b) {
            return -1;
        } else if (a == b) {
            return 0;
        } else {
            return 1;
        }
    }
}
