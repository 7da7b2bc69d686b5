/*
 * Vehicle form factor and propulsion type as strings, each null when absent.
 */
package nl.selvoto.travelguide.model.newapi.bike_locations

import com.squareup.moshi.Json

data class VehicleType(
    @Json(name = "formFactor")
    val formFactor: String? = null,
    @Json(name = "propulsionType")
    val propulsionType: String? = null
)
