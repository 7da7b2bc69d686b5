/*
 * Records one reported vehicle position: a status code, stop id, coordinates and timestamp, plus
 * the trip id and Trip it belongs to. String constants give its table name, field names and a
 * relation key.
 */
package nl.selvoto.travelguide.model;

import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

public class VehiclePosition {

    public static final String TABLE = "vehicle_positions";

    public static final String F_TRIP_ID = "mTripId";
    public static final String F_PARSED_TRIP = "mParsedTrip";

    public static final String RELATION_NAME_VEHICLE_POSITION_WRAPPER = "relation_name_vehicle_position_wrapper";

    public int currentStatus;
    public String stopId;
    /**
     * Boxed, so a position may lack coordinates; getLat and getLng then return null, and unboxing
     * that into a double throws NullPointerException.
     */
    public Double lat;
    public Double lng;
    public long timestamp;
    public String tripId;
    public Trip trip;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getStopId() {
        return stopId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Trip getTrip() {
        return trip;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * The primitive argument is autoboxed, so this setter never stores null.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setVehiclePositionsWrapper(VehiclePositionsWrapper vehiclePositionsWrapper) {

    }
}
