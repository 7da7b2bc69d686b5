/*
 * Mirrors all the fields of an Itinerary in a separate object. The constructor copies values in
 * and toItinerary() copies them back, so a round trip yields an Itinerary with the same values.
 * Ordering and equality against an Itinerary depend only on the follow-route flag and the start
 * time of the first leg.
 */
package nl.selvoto.travelguide.repositories;

import androidx.annotation.NonNull;

import java.util.List;

import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.PlannerRequest;
import nl.selvoto.travelguide.model.RealtimeInfo;
import nl.selvoto.travelguide.model.TripLeg;

import org.jetbrains.annotations.NotNull;

/**
 * It is comparable to Itinerary rather than to itself, so lists of StoredItinerary cannot be
 * sorted by natural order.
 */
public class StoredItinerary implements Comparable<Itinerary> {
  public static final String TABLE = "itineraries";
  public static final String RELATION_NAME_PLANNER_REQUEST = "relation_name_planner_request";

  public int mDuration;
  public long mStartTime;
  public long mEndTime;

  public int mWalkTime;
  public double mWalkDistance;
  public boolean mWalkLimitExceeded;

  public int mElevationLost;
  public int mElevationGained;
  public int mTransfers;

  public int mReducedFareCents;
  public String mReducedFareCurrencySymbol;
  public int mFullFareCents;
  public String mFullFareCurrencySymbol;

  public int mEmission;

  public List<TripLeg> mLegs;
  public RealtimeInfo mRealtimeInfo;

  public boolean mFollowRoute;

  public PlannerRequest mPlannerRequest;

  /**
   * Primitives and strings are copied by value, but the leg list, realtime info and planner
   * request are the same objects the source Itinerary holds, so later changes to them show up in
   * both.
   */
  public StoredItinerary(final Itinerary itinerary) {
    this.mDuration = itinerary.mDuration;
    this.mStartTime = itinerary.mStartTime;
    this.mEndTime = itinerary.mEndTime;
    this.mWalkTime = itinerary.mWalkTime;
    this.mWalkDistance = itinerary.mWalkDistance;

    this.mWalkLimitExceeded = itinerary.mWalkLimitExceeded;
    this.mElevationLost = itinerary.mElevationLost;
    this.mElevationGained = itinerary.mElevationGained;
    this.mTransfers = itinerary.mTransfers;

    this.mReducedFareCents = itinerary.mReducedFareCents;
    this.mReducedFareCurrencySymbol = itinerary.mReducedFareCurrencySymbol;
    this.mFullFareCents = itinerary.mFullFareCents;
    this.mFullFareCurrencySymbol = itinerary.mFullFareCurrencySymbol;

    this.mEmission = itinerary.mEmission;

    this.mLegs = itinerary.mLegs;
    this.mRealtimeInfo = itinerary.mRealtimeInfo;
    this.mFollowRoute = itinerary.mFollowRoute;

    this.mPlannerRequest = itinerary.mPlannerRequest;
  }

  public List<TripLeg> getLegs() {
    return mLegs;
  }

  public PlannerRequest getPlannerRequest() {
    return mPlannerRequest;
  }

  public double getWalkDistance() {
    return mWalkDistance;
  }

  public int getDuration() {
    return mDuration;
  }

  public long getStartTime() {
    return mStartTime;
  }

  public long getEndTime() {
    return mEndTime;
  }

  public int getWalkTime() {
    return mWalkTime;
  }

  public boolean isWalkLimitExceeded() {
    return mWalkLimitExceeded;
  }

  public int getTransfers() {
    return mTransfers;
  }

  public int getReducedFareCents() {
    return mReducedFareCents;
  }

  public String getReducedFareCurrencySymbol() {
    return mReducedFareCurrencySymbol;
  }

  public int getFullFareCents() {
    return mFullFareCents;
  }

  public String getFullFareCurrencySymbol() {
    return mFullFareCurrencySymbol;
  }

  public RealtimeInfo getRealtimeInfo() {
    return mRealtimeInfo;
  }

  public int getEmission() {
    return mEmission;
  }

  public int getElevationGained() {
    return mElevationGained;
  }

  public int getElevationLost() {
    return mElevationLost;
  }

  public boolean isFollowRoute() {
    return mFollowRoute;
  }

  public void setFollowRoute(boolean followRoute) {
    this.mFollowRoute = followRoute;
  }

  /**
   * Reads both first-leg start times before anything else, so a null or empty leg list on either
   * side throws even when the flags differ. It uses the first leg's start time, not mStartTime.
   */
  @Override
  public int compareTo(@NonNull Itinerary other) {
    long t1 = getLegs().get(0).getStartTime();
    long t2 = other.getLegs().get(0).getStartTime();

    // When the follow-route flags differ, -1 is returned in both directions, so such a pair never
    // compares as equal or greater.
    if (isFollowRoute() != other.isFollowRoute()) {
      return -1;
    }

    // With equal flags, first legs starting at 1000 and 2000 give a negative result, and equal
    // start times give 0.
    return Long.compare(t1, t2);
  }

  /**
   * An Itinerary counts as equal when it has the same follow-route flag and the same first-leg
   * start time; other fields such as fares or duration are ignored.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Itinerary) {
      return compareTo((Itinerary) obj) == 0;
    }

    // Any other argument, including another StoredItinerary, falls back to Object identity,
    // because the class has no superclass of its own.
    return super.equals(obj);
  }

  /**
   * The new Itinerary gets every stored field, but it shares the leg list, realtime info and
   * planner request with this object instead of receiving copies.
   */
  @NotNull
  public Itinerary toItinerary() {
    Itinerary itinerary = new Itinerary();
    itinerary.mDuration = mDuration;
    itinerary.mStartTime = mStartTime;
    itinerary.mEndTime = mEndTime;
    itinerary.mWalkTime = mWalkTime;
    itinerary.mWalkDistance = mWalkDistance;
    itinerary.mWalkLimitExceeded = mWalkLimitExceeded;
    itinerary.mElevationLost = mElevationLost;
    itinerary.mElevationGained = mElevationGained;
    itinerary.mTransfers = mTransfers;
    itinerary.mReducedFareCents = mReducedFareCents;
    itinerary.mReducedFareCurrencySymbol = mReducedFareCurrencySymbol;
    itinerary.mFullFareCents = mFullFareCents;
    itinerary.mFullFareCurrencySymbol = mFullFareCurrencySymbol;
    itinerary.mEmission = mEmission;
    itinerary.mLegs = mLegs;
    itinerary.mRealtimeInfo = mRealtimeInfo;
    itinerary.mFollowRoute = mFollowRoute;
    itinerary.mPlannerRequest = mPlannerRequest;
    return itinerary;
  }
}
