/*
 * Holds one realtime vehicle report: operation date, trip id, and an inner object with status,
 * timestamp, stop sequence and position.
 */
package nl.selvoto.travelguide.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class RouteVehiclePosition {

	public Date operationDate;

	public String realtimeTripId;

	public VehiclePosition vehiclePosition;

	public class VehiclePosition {

		public String currentStatus;

		public long timestamp;

		public int currentStopSequence;

		public LatLng position;
	}
}
