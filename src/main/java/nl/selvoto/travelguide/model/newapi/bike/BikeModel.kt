/*
 * Wraps the bike response, whose single nullable field holds its data.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class BikeModel(
        @field:Json(name = "data")
        val data: Data? = null
)
