/*
 * Top-level plan decoded by Moshi: a date, candidate itineraries and from/to endpoints, each
 * nullable.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

data class Plan (
    @Json(name = "date") val date: Long? = null,
    @Json(name = "itineraries") val itineraries: List<ItinerariesItem>? = null,
    @Json(name = "from") val from: From? = null,
    @Json(name = "to") val to: To? = null
)
