/*
 * Token response with required fields; expiresIn is read as a String, not a number.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

class CustomTokenResponse(
	@Json(name="idToken")
	val idToken: String,
	@Json(name="refreshToken")
	val refreshToken: String,
	@Json(name="expiresIn")
	val expiresIn: String,
	@Json(name="isNewUser")
	val isNewUser: Boolean

)
