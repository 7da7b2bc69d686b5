/*
 * Pairs a type string with a Properties object, both nullable.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Crs(

	@Json(name="type")
	val type: String? = null,

	@Json(name="properties")
	val properties: Properties? = null
)
