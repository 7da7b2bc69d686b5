/*
 * Moshi model that reads the JSON key "data" into the token property.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class UmpLogin(

	@field:Json(name = "data")
	val token: String? = null
)
