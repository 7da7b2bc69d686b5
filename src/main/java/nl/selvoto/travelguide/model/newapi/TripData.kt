/*
 * Maps one trip record from JSON through Moshi, binding each property to its snake_case key with
 * @field:Json. Every property defaults to null, so a key missing from the payload leaves that
 * property null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Here directionId is a String and routeId an Int, the reverse of VehiclePosition's types.
 * bikesAllowed is Any?, so it takes whatever JSON type arrives.
 */
data class TripData(
	@field:Json(name="trip_id")
	val tripId: Int? = null,
	@field:Json(name="direction_id")
	val directionId: String? = null,
	@field:Json(name="route_id")
	val routeId: Int? = null,
	@field:Json(name="route")
	val route: Route? = null,
	@field:Json(name="wheelchair_accessible")
	val wheelchairAccessible: Int? = null,
	@field:Json(name="shape_id")
	val shapeId: Int? = null,
	@field:Json(name="bikes_allowed")
	val bikesAllowed: Any? = null,
	@field:Json(name="trip_headsign")
	val tripHeadsign: String? = null,
	@field:Json(name="realtime_trip_id")
	val realtimeTripId: String? = null,
	@field:Json(name="schedule_relationship")
	val scheduleRelationship: String? = null
)
