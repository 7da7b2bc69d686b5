/*
 * Decodes one vehicle's reported state: direction, stop sequence, route, status text, position and
 * an integer timestamp. Any absent key gives null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * directionId is an Int and routeId a String here, the reverse of TripData's types for the same
 * keys.
 */
data class VehiclePosition(
	@field:Json(name="direction_id")
	val directionId: Int? = null,
	@field:Json(name="current_stop_sequence")
	val currentStopSequence: Int? = null,
	@field:Json(name="route_id")
	val routeId: String? = null,
	@field:Json(name="current_status")
	val currentStatus: String? = null,
	@field:Json(name="position")
	val position: Position? = null,
	@field:Json(name="timestamp")
	val timestamp: Int? = null
)
