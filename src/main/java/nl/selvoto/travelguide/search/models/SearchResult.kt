/*
 * The answer nests its lists one level down, under results; stops and lines are each null when the
 * key is absent.
 */
package nl.selvoto.travelguide.search.models

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Route

/**
 * Answer of the stop and line search.
 */
data class SearchResult(
    @field:Json(name = "results")
    val results: SearchResults? = null
)

data class SearchResults(
    @field:Json(name = "stops")
    val stops: List<Stop>? = null,
    @field:Json(name = "routes")
    val routes: List<Route>? = null
)
