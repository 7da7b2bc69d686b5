/*
 * Top-level payload holding a status code and a list of ValuesItem.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Both the list and its individual entries may be null.
 */
data class VehiclePositions(
	@field:Json(name="values")
	val values: List<ValuesItem?>? = null,
	@field:Json(name="statusCode")
	val statusCode: Int? = null
)
