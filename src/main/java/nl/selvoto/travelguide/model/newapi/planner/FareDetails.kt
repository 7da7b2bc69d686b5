/*
 * Pairs optional reduced and regular fares, each null when the JSON lacks it.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class FareDetails(
    @Json(name = "reduced") val reduced: Reduced? = null,
    @Json(name = "regular") val regular: Regular? = null
)
