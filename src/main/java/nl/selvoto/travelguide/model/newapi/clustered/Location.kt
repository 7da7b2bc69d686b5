/*
 * Holds latitude and longitude from JSON; a missing key leaves null.
 */
package nl.selvoto.travelguide.model.newapi.clustered

import com.squareup.moshi.Json

data class Location(

    @field:Json(name="latitude")
    val latitude: Double? = null,

    @field:Json(name="longitude")
    val longitude: Double? = null
)
