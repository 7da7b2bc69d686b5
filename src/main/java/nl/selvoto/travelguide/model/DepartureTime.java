/*
 * Records one trip's scheduled and realtime arrival and departure at one stop, with its head sign,
 * pickup and drop-off types, and linked trip and route direction. The realtime timestamps are
 * boxed Longs so they can be absent. compareTo orders departures by the realtime departure when it
 * is set and positive, and by the scheduled departure otherwise. Sorted lists therefore follow
 * live times wherever they are known.
 */
package nl.selvoto.travelguide.model;

import androidx.annotation.NonNull;

public class DepartureTime implements Comparable<DepartureTime>{
    public static final String TABLE = "departure_times";
    public static final String J_PARSED_TRIP_ID = "parsed_trip_id";
    public static final String F_TRIP_ID = "mTripId";

    public static final String F_PARSED_TRIP = "mParsedTrip";

    public static final String RELATION_NAME_ROUTE_DIRECTION = "relation_name_route_direction";

    public long arrivalTimestamp;
    public long departureTimestamp;
    public int dropOffType;
    public String headSign;
    public int pickupType;
    /**
     * A null or non-positive realtime value counts as no live time, and compareTo then uses the
     * scheduled timestamp instead.
     */
    public Long realtimeArrivalTimestamp;
    public Long realtimeDepartureTimestamp;
    public RouteDirection routeDirection;
    public long serviceDate;
    public String stopId;
    public Trip trip;
    public String tripId;

    public long getArrivalTimestamp() {
        return arrivalTimestamp;
    }

    public long getDepartureTimestamp() {
        return departureTimestamp;
    }

    public int getDropOffType() {
        return dropOffType;
    }

    public String getHeadSign() {
        return headSign;
    }

    public int getPickupType() {
        return pickupType;
    }

    public Long getRealtimeArrivalTimestamp() {
        return realtimeArrivalTimestamp;
    }

    public Long getRealtimeDepartureTimestamp() {
        return realtimeDepartureTimestamp;
    }

    public RouteDirection getRouteDirection() {
        return routeDirection;
    }

    public long getServiceDate() {
        return serviceDate;
    }

    public String getStopId() {
        return stopId;
    }

    public Trip getTrip() {
        return trip;
    }

    public String getTripId() {
        return tripId;
    }

    public void setDepartureTimestamp(long departureTimestamp) {
        this.departureTimestamp = departureTimestamp;
    }

    public void setRouteDirection(RouteDirection routeDirection) {
        this.routeDirection = routeDirection;
    }

    @Override
    public int compareTo(@NonNull DepartureTime departureTime) {
        long currentTimestamp = getDepartureTimestamp();
        // Example: scheduled 1000 with realtime 1200 compares as 1200, while a realtime of 0 or
        // null compares as 1000.
        if(realtimeDepartureTimestamp != null && realtimeDepartureTimestamp > 0) {
            currentTimestamp = realtimeDepartureTimestamp;
        }

        long otherTimestamp = departureTime.getDepartureTimestamp();
        if(departureTime.getRealtimeDepartureTimestamp() != null && departureTime.getRealtimeDepartureTimestamp() > 0) {
            otherTimestamp = departureTime.getRealtimeDepartureTimestamp();
        }

        // Comparing with < and > stays correct for any long values, which a long difference cast
        // to int would not.
        if(currentTimestamp < otherTimestamp) {
            return -1;
        } else if(currentTimestamp > otherTimestamp) {
            return 1;
        }
        return 0;
    }
}
