package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Present once the driver has accepted a transfer request.
 */
data class Registration(
	@field:Json(name = "id")
	val id: Int? = null
)
