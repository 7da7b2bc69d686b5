/*
 * Top-level wrapper whose single nullable field holds the response's data object.
 */
package nl.selvoto.travelguide.model.newapi.bike_locations

import com.squareup.moshi.Json

data class BikeLocations(
    @Json(name = "data")
    val data: Data? = null
)
