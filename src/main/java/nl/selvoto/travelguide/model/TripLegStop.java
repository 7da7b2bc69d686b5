/*
 * Holds one stop on a trip leg: identifiers, name, platform, coordinates, scheduled and realtime
 * times, and a reference back to its leg. It is Serializable, so every non-transient field it
 * references, TripLeg included, must be serializable too, or writing it throws
 * NotSerializableException. A stop becomes a transfer point once setTransferStop links another
 * stop, and setTransferLeg records the leg taken from there.
 */
package nl.selvoto.travelguide.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class TripLegStop implements Serializable {

    public static final String TABLE = "trip_leg_stops";
    public static final String RELATION_NAME_INTERMEDIATE_STOPS = "relation_name_intermediate_stops";

    public String mStopId;
    public String mStopCode;
    public String mStopIndex;
    public String mName;
    public TripLeg mTripLeg;
    public String mPlatformCode;
    public double mLat;
    public double mLon;
    public long mArrivalTime;
    public String mArrival;
    public long mDepartureTime;
    public String mStopSequence;
    public String mZoneId;
    /**
     * Boxed Longs, so null can stand for no realtime value, unlike the primitive scheduled times,
     * which default to 0.
     */
    public Long mRealtimeArrival;
    public Long mRealtimeDeparture;
    public String mRealtimeState;

    public String orig;

    public TripLeg transferLeg;
    /**
     * isTransferStop tests only this field; transferLeg plays no part in it.
     */
    public TripLegStop transferStop;

    public String getArrival() {
        return mArrival;
    }

    public long getArrivalTime() {
        return mArrivalTime;
    }

    public long getDepartureTime() {
        return mDepartureTime;
    }

    public double getLat() {
        return mLat;
    }

    /**
     * Builds a new LatLng on each call, so an unset stop yields (0.0, 0.0).
     */
    public LatLng getLatLng() {
        return new LatLng(getLat(), getLon());
    }

    public double getLon() {
        return mLon;
    }

    public String getName() {
        return mName;
    }

    public String getOrig() {
        return orig;
    }

    public String getPlatformCode() {
        return mPlatformCode;
    }

    public Long getRealtimeArrival() {
        return mRealtimeArrival;
    }

    public Long getRealtimeDeparture() {
        return mRealtimeDeparture;
    }

    public String getRealtimeState() {
        return mRealtimeState;
    }

    public String getStopCode() {
        return mStopCode;
    }

    public String getStopId() {
        return mStopId;
    }

    public String getStopIndex() {
        return mStopIndex;
    }

    public String getStopSequence() {
        return mStopSequence;
    }

    public TripLeg getTransferLeg() {
        return transferLeg;
    }

    public TripLeg getTripLeg() {
        return mTripLeg;
    }

    public String getZoneId() {
        return mZoneId;
    }

    /**
     * True once setTransferStop gets a non-null stop; passing null makes it false again.
     */
    public boolean isTransferStop() {
        return transferStop != null;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTransferLeg(TripLeg transferLeg) {
        this.transferLeg = transferLeg;
    }

    public void setTransferStop(TripLegStop transferStop) {
        this.transferStop = transferStop;
    }
}
