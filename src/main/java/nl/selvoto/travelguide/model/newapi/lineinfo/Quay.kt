/*
 * Describes one quay in the line-info payload: its codes, address, name, accessibility flags and
 * Location, each bound to a snake_case JSON key.
 */
package nl.selvoto.travelguide.model.newapi.lineinfo

import com.squareup.moshi.Json

/**
 * Location defaults to Location() at 0.0, 0.0 rather than null, and placecode is typed Any? so its
 * JSON value keeps no fixed type.
 */
data class Quay(

	@field:Json(name = "quaycode")
	val quaycode: String? = null,

	@field:Json(name = "town")
	val town: String? = null,

	@field:Json(name = "street")
	val street: String? = null,

	@field:Json(name = "stopsidecode")
	val stopsidecode: String? = null,

	@field:Json(name = "stopplacetype")
	val stopplacetype: String? = null,

	@field:Json(name = "name")
	val name: String? = null,

	@field:Json(name = "visually_accessible")
	val visuallyAccessible: Boolean? = null,

	@field:Json(name = "disabled_accessible")
	val disabledAccessible: Boolean? = null,

	@field:Json(name = "location")
	val location: Location? = Location(),

	@field:Json(name = "stopplacecode")
	val stopplacecode: String? = null,

	@field:Json(name = "placecode")
	val placecode: Any? = null
)
