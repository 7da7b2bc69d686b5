/*
 * Groups a list of DeparturesItem under one route and direction; all fields nullable.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class ClusteredDeparturesItem(

	@Json(name="direction_id")
	val directionId: String? = null,

	@Json(name="route_id")
	val routeId: Int? = null,

	@Json(name="departures")
	val departures: List<DeparturesItem>? = null
)
