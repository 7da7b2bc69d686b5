/*
 * Moshi model of a status object: an integer code and a message, null when absent.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class Status(

	@field:Json(name="code")
	val code: Int? = null,

	@field:Json(name="message")
	val message: String? = null
)
