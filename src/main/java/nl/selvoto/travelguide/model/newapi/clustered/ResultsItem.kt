/*
 * Holds one stop-like result entry decoded by Moshi, with its place details, its location, the
 * routes serving it and its clustered departures. Every property is nullable and defaults to null.
 */
package nl.selvoto.travelguide.model.newapi.clustered

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Route

/**
 * Both lists are nullable and may also contain null elements, so callers must check the list and
 * each item.
 */
data class ResultsItem(
    @field:Json(name = "town") val town: String? = null,
    @field:Json(name = "routes") val routes: List<Route?>? = null,
    @field:Json(name = "clusteredDepartures") val clusteredDepartures: List<ClusteredDeparturesItem?>? = null,
    @field:Json(name = "street") val street: String? = null,
    @field:Json(name = "name") val name: String? = null,
    @field:Json(name = "stopid") val stopid: String? = null,
    @field:Json(name = "location") val location: Location? = null,
    @field:Json(name = "type") val type: String? = null

)
