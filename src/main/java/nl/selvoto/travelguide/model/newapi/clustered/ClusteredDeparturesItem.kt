/*
 * Groups departures under one route and direction, parsed from JSON; the list uses the parent
 * package's DeparturesItem type.
 */
package nl.selvoto.travelguide.model.newapi.clustered

import com.squareup.moshi.Json

data class ClusteredDeparturesItem(

    @field:Json(name="direction_id")
	val directionId: String? = null,

    @field:Json(name="route_id")
	val routeId: Int? = null,

    @field:Json(name="departures")
	val departures: List<nl.selvoto.travelguide.model.newapi.DeparturesItem?>? = null
)
