package nl.selvoto.travelguide.search.models

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.Route

/**
 * A stop found by the search, with the lines that serve it.
 */
data class Stop(
    @field:Json(name = "stopid")
    val stopid: String? = null,
    @field:Json(name = "name")
    val name: String? = null,
    @field:Json(name = "town")
    val town: String? = null,
    @field:Json(name = "type")
    val type: String? = null,
    @field:Json(name = "location")
    val location: Location? = null,
    @field:Json(name = "routes")
    val routes: List<Route>? = null
)
