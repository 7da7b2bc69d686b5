/*
 * Moshi models for the place search answer: two optional lists whose items each carry a name, a
 * type and a Location. Every field defaults to null, so a missing key yields null, not an empty
 * list.
 */
package nl.selvoto.travelguide.search.models

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Location

/**
 * Answer of the planner's place search: stops first, then other places.
 */
data class LocationSearchResult(
    @field:Json(name = "transit")
    val transit: List<TransitItem>? = null,
    @field:Json(name = "general")
    val general: List<GeneralItem>? = null
)

/**
 * A stop hit: its stop id, name, city and type as the server sends them.
 */
data class TransitItem(
    @field:Json(name = "stopid")
    val stopid: String? = null,
    @field:Json(name = "name")
    val name: String? = null,
    @field:Json(name = "city")
    val city: String? = null,
    @field:Json(name = "type")
    val type: String? = null,
    @field:Json(name = "location")
    val location: Location? = null
)

/**
 * Any other place: a detailedType refines its type, and a country takes the place of a city.
 */
data class GeneralItem(
    @field:Json(name = "name")
    val name: String? = null,
    @field:Json(name = "country")
    val country: String? = null,
    @field:Json(name = "type")
    val type: String? = null,
    @field:Json(name = "detailedType")
    val detailedType: String? = null,
    @field:Json(name = "location")
    val location: Location? = null
)
