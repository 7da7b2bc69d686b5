/*
 * Pairs an operator id with the distance to that operator's nearest vehicle and optional nested
 * Operator details.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class AvailableOperatorsItem(
    @field:Json(name = "distanceNearestVehicle")
    val distanceNearestVehicle: Int? = null,
    @field:Json(name = "operatorId")
    val operatorId: String? = null,
    @field:Json(name = "operator")
    val operator: Operator? = null
)
