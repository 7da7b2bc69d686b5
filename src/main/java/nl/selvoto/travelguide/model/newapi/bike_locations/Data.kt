/*
 * Bundles rental locations with an operator map keyed by string; both are mutable and nullable, so
 * callers must handle either being missing.
 */
package nl.selvoto.travelguide.model.newapi.bike_locations

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.bike.Operator

data class Data(
    @Json(name = "rentalLocations")
    val rentalLocations: MutableList<RentalLocationsItem>? = null,

    @Json(name = "operators")
    val operators: MutableMap<String, Operator>? = null
)
