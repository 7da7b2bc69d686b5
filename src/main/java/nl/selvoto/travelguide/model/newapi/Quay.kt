package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The quay (platform) a trip calls at.
 */
data class Quay(
	@field:Json(name = "quaycode")
	val quaycode: String? = null,
	@field:Json(name = "name")
	val name: String? = null,
	@field:Json(name = "town")
	val town: String? = null,
	@field:Json(name = "location")
	val location: Location? = null,
	@field:Json(name = "stopplacecode")
	val stopplacecode: String? = null
) : Serializable
