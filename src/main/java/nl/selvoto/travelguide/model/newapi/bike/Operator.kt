/*
 * Pairs an optional operator id with required, non-null OperatorData details.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class Operator(
    @field:Json(name = "data")
    val data: OperatorData,
    @field:Json(name = "operatorId")
    val operatorId: String? = null
)
