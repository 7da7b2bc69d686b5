/*
 * Moshi model writing a username, password and provider name under the capitalized JSON keys
 * Username, Password and ProviderName.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class UmpCredentials(

	@field:Json(name="Username")
	val username: String? = null,

	@field:Json(name="Password")
	val password: String? = null,

	@field:Json(name="ProviderName")
	val providerName: String? = null
)
