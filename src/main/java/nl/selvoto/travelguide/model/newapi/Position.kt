/*
 * Moshi-mapped coordinate pair; a missing JSON key leaves its value null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Position(
	@field:Json(name = "latitude")
	val latitude: Double? = null,
	@field:Json(name = "longitude")
	val longitude: Double? = null
)
