/*
 * Request body carrying a required token and returnSecureToken flag.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

class CustomTokenRequest(
	@Json(name="token")
	val token: String,
	@Json(name="returnSecureToken")
	val returnSecureToken: Boolean,
)
