/*
 * Carries the bike response's lists of available vehicle types and operators, each nullable when
 * absent.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class Data(
    @field:Json(name = "vehicleTypesAvailable")
    val vehicleTypesAvailable: List<VehicleTypes>? = null,
    @field:Json(name = "availableOperators")
    val availableOperators: List<AvailableOperatorsItem>? = null
)
