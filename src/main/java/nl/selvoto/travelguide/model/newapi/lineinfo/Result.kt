/*
 * Carries one line direction: direction id, route id, Route, RouteDirection and its stops.
 */
package nl.selvoto.travelguide.model.newapi.lineinfo

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Route

/**
 * The stops list and each entry in it may be null, so callers check both.
 */
data class Result(

	@field:Json(name = "direction_id")
	val directionId: String? = null,

	@field:Json(name = "route_id")
	val routeId: Int? = null,

	@field:Json(name = "route")
	val route: Route? = null,

	@field:Json(name = "route_direction")
	val routeDirection: RouteDirection? = null,

	@field:Json(name = "stops")
	val stops: List<StopsItem?>? = null
)
