/*
 * Wraps the JSON "result" array. It is null when the key is absent, which differs from an empty
 * list.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class VehicleMatcherResponse(
	@field:Json(name="result")
	val result: List<ResultItem>? = null
)
