/*
 * Root of the drop-zone JSON tree, holding a data object that defaults to null.
 */
package nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones

import com.squareup.moshi.Json

data class BikeDropZones(
    @Json(name = "data")
    val data: Data? = null
)
