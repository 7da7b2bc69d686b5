/*
 * Describes one stop in a result list decoded by Moshi, combining its identity, address and
 * location with the routes that serve it and its departures.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a missing key, including either list, yields null rather than
 * an empty list.
 */
data class ResultsItem(

    @field:Json(name = "routes")

    val routes: List<Route>? = null,

    @field:Json(name = "town")
    val town: String? = null,

    @field:Json(name = "distance")
    val distance: Double? = null,

    @field:Json(name = "street")
    val street: String? = null,

    @field:Json(name = "name")
    val name: String? = null,

    @field:Json(name = "stopid")
    val stopid: String? = null,

    @field:Json(name = "location")
    val location: Location? = null,

    @field:Json(name = "type")
    val type: String? = null,

    @field:Json(name = "departures")
    val departures: List<DeparturesItem>? = null
)
