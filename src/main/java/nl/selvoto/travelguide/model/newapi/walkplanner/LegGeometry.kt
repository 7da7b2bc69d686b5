/*
 * Holds a leg's encoded shape and length, both optional in JSON.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

data class LegGeometry (
    @Json(name = "length") val length: Int? = null,
    @Json(name = "points") val points: String? = null
)
