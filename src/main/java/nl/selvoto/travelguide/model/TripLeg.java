/*
 * Models one leg of a planned itinerary: mode, agency, route, trip and realtime data, start and
 * end times, delays, distance, duration, geometry, coordinates, intermediate stops and remarks,
 * with table, relation, mode and realtime state constants. Getters hand back the stored fields as
 * they are; hasIntermediateStops is the only derived value.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;
import java.util.List;

import nl.selvoto.travelguide.model.newapi.planner.From;
import nl.selvoto.travelguide.model.newapi.planner.LegGeometry;
import nl.selvoto.travelguide.model.newapi.planner.Remarks;
import nl.selvoto.travelguide.model.newapi.planner.To;

import org.jetbrains.annotations.Nullable;

public class TripLeg implements Serializable {

    public static final String TABLE = "trip_legs";

	public static final String RELATION_NAME_ITINERARY = "relation_name_itinerary";

	/**
	 * Mode strings to compare against mMode with equals; mMode is a plain String and nothing here
	 * checks it against this set.
	 */
	public static final String MODE_WALK = "WALK";
	public static final String MODE_BICYCLE = "BICYCLE";
	public static final String MODE_PRIVATE_BICYCLE = "PRIVATEBICYCLE";
	public static final String MODE_CAR = "CAR";
	public static final String MODE_BUS = "BUS";
	public static final String MODE_MOPED = "MOPED";
	public static final String MODE_PRIVATE_MOPED = "PRIVATEMOPED";
	public static final String MODE_FERRY = "FERRY";
	public static final String MODE_RAIL = "RAIL";
	public static final String MODE_SUBWAY = "SUBWAY";
	public static final String MODE_TRAM = "TRAM";
	/**
	 * Realtime state names as plain strings for callers to compare against.
	 */
	public static final String REALTIME_STATE_OFFSET = "Offset";
	public static final String REALTIME_STATE_CANCELLED = "Cancelled";
	public static final String REALTIME_STATE_NONE = "None";

	public boolean mRealTime;

	public boolean mTransitLeg;

	public boolean mInterlineWithPreviousLeg;

	public boolean mPathway;

	public boolean mRentedBike;

	public String mHeadSign;

	public String mAgencyId;

	public String mAgencyName;

	public String mAgencyUrl;

	public String mMode;

	public String mRouteColor;

	public String mRouteTextColor;

	public String mRouteShortName;

	public String mRouteLongName;

	public String mRoute;

	public String mRouteId;

	public String mRouteType;

	public String mNotes;

	public String mHeadway;

	/**
	 * Kept as a String rather than a boolean, so callers must interpret its text.
	 */
	public String mIsNonExactFrequency;

	public String mServiceDate;

	public String mTripId;

	public String mTripBlockId;

	public String mBoardRule;

	public String mAlightRule;

	/**
	 * Raw from/to coordinates, held apart from mFrom and mTo; nothing here keeps them in sync.
	 */
	public double mFromLat;

	public double mFromLon;

	public double mToLat;

	public double mToLon;

	/**
	 * String forms of the realtime state times, distinct from the boxed mRealtimeStartTime and
	 * mRealtimeEndTime.
	 */
	public String mRealtimeStateStartTime;

	public String mRealtimeStateEndTime;

	public String mAlerts;

	public List<TripLegStop> mIntermediateStops;

	/**
	 * Boxed, so they can be null and must be checked before unboxing; mStartTime and mEndTime are
	 * primitives defaulting to 0.
	 */
	public Long mRealtimeEndTime;

	public Long mRealtimeStartTime;

	public long mStartTime;

	public long mEndTime;

	public String mLegGeometryPoints;

    public String mTripShortName;

	/**
	 * Delays are ints defaulting to 0; this class does not fix their unit.
	 */
	public int mDepartureDelay;

	public int mArrivalDelay;

	public double mDistance;

	public int mDuration;

    @Nullable
    public List<Remarks> remarks;

    public String mTripLegFromName;

    public String mTripLegToName;

    /**
     * Boxed, so null is possible and unboxing it without a check throws NullPointerException.
     */
    public Integer occupancy;

	/**
	 * Read through getAgenecyTimeZoneOffset; 0 when never set.
	 */
	public int mAgenecyTimeZoneOffset;

	/**
	 * Reference to an Itinerary, null until assigned.
	 */
	public Itinerary itinerary;

	public LegGeometry mLegGeometry;

    public From mFrom;

    public To mTo;

    public String getTripShortName() {
        return mTripShortName;
    }

    public String getAgencyId() {
		return mAgencyId;
	}

	public String getAgencyName() {
		return mAgencyName;
	}

	public String getAgencyUrl() {
		return mAgencyUrl;
	}

	public int getAgenecyTimeZoneOffset() {
		return mAgenecyTimeZoneOffset;
	}

	public String getAlerts() {
		return mAlerts;
	}

	public String getAlightRule() {
		return mAlightRule;
	}

	public int getArrivalDelay() {
		return mArrivalDelay;
	}

	public String getBoardRule() {
		return mBoardRule;
	}

	public int getDepartureDelay() {
		return mDepartureDelay;
	}

	public double getDistance() {
		return mDistance;
	}

	public int getDuration() {
		return mDuration;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public String getHeadSign() {
		return mHeadSign;
	}

	public String getHeadway() {
		return mHeadway;
	}

	public List<TripLegStop> getIntermediateStops() {
		return mIntermediateStops;
	}

	public String getIsNonExactFrequency() {
		return mIsNonExactFrequency;
	}

	public Itinerary getItinerary() {
		return itinerary;
	}

	public String getMode() {
		return mMode;
	}

	public String getNotes() {
		return mNotes;
	}

	public Long getRealtimeEndTime() {
		return mRealtimeEndTime;
	}

	public Long getRealtimeStartTime() {
		return mRealtimeStartTime;
	}

    public String getRealtimeStateEndTime() {
		return mRealtimeStateEndTime;
	}

	public String getRealtimeStateStartTime() {
		return mRealtimeStateStartTime;
	}

	public String getRoute() {
		return mRoute;
	}

	public String getRouteColor() {
		return mRouteColor;
	}

	public String getRouteId() {
		return mRouteId;
	}
	public String getRouteLongName() {
		return mRouteLongName;
	}

	public String getRouteShortName() {
		return mRouteShortName;
	}

	public String getRouteTextColor() {
		return mRouteTextColor;
	}

	public String getRouteType() {
		return mRouteType;
	}

	public String getServiceDate() {
		return mServiceDate;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public String getTripBlockId() {
		return mTripBlockId;
	}

	public String getTripId() {
		return mTripId;
	}

	/**
	 * True only when mIntermediateStops has at least one entry; an empty list gives false, and a
	 * null list throws NullPointerException from size(), so the list must be set before calling.
	 */
	public boolean hasIntermediateStops() {
		return getIntermediateStops().size() > 0;
	}

	public boolean isInterlineWithPreviousLeg() {
		return mInterlineWithPreviousLeg;
	}

	public boolean isPathway() {
		return mPathway;
	}

	public boolean isRealTime() {
		return mRealTime;
	}

	public boolean isRentedBike() {
		return mRentedBike;
	}

	public boolean isTransitLeg() {
		return mTransitLeg;
	}
}
