package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * GeoJSON properties of a feature or a coordinate reference system.
 */
data class Properties(
	@field:Json(name = "name")
	val name: String? = null
)
