/*
 * Latitude and longitude pair that defaults to 0.0 each, so a default Location reads as 0,0.
 */
package nl.selvoto.travelguide.model.newapi.lineinfo

import com.squareup.moshi.Json

data class Location(

	@field:Json(name = "latitude")
	val latitude: Double = 0.0,

	@field:Json(name = "longitude")
	val longitude: Double = 0.0
)
