/*
 * Wraps the single JSON key formFactor as a non-null string read by Moshi.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class VehicleTypes(

	@Json(name = "formFactor")
	val formFactor: String
)
