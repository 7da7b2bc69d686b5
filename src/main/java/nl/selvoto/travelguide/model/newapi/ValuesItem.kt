/*
 * Decodes one entry of the values array, which holds an operation date, a vehicle position and the
 * realtime_trip_id key that TripData also carries.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class ValuesItem(
	@field:Json(name="operationdate")
	val operationdate: String? = null,
	@field:Json(name="vehicle_position")
	val vehiclePosition: VehiclePosition? = null,
	@field:Json(name="realtime_trip_id")
	val realtimeTripId: String? = null
)
