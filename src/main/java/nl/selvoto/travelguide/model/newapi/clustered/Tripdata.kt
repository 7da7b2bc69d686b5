/*
 * Holds the trip details decoded by Moshi: trip, route and shape ids, direction, headsign,
 * realtime id, accessibility flags and an embedded Route. Snake_case JSON keys map to camelCase
 * properties.
 */
package nl.selvoto.travelguide.model.newapi.clustered

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Route

/**
 * bikesAllowed is typed Any?, so Moshi stores whatever JSON value arrives, with numbers becoming
 * Double. directionId is a String while the other ids are Int.
 */
data class Tripdata(
    @field:Json(name = "trip_id") val tripId: Int? = null,
    @field:Json(name = "direction_id") val directionId: String? = null,
    @field:Json(name = "route_id") val routeId: Int? = null,
    @field:Json(name = "route") val route: Route? = null,
    @field:Json(name = "wheelchair_accessible") val wheelchairAccessible: Int? = null,
    @field:Json(name = "shape_id") val shapeId: Int? = null,
    @field:Json(name = "bikes_allowed") val bikesAllowed: Any? = null,
    @field:Json(name = "trip_headsign") val tripHeadsign: String? = null,
    @field:Json(name = "realtime_trip_id") val realtimeTripId: String? = null
)
