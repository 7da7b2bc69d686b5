package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Parses and stores a single feature with its geometry and properties.
 */
data class FeaturesItem(

    @field:Json(name = "geometry")
	val geometry: Geometry? = null,

	@field:Json(name = "id")
	val id: Int? = null,

	@field:Json(name = "type")
	val type: String? = null,

	@field:Json(name = "properties")
	val properties: Properties? = null
)
