/*
 * Moshi-read area shape: coordinates nested four lists deep, plus a type label, both nullable.
 */
package nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones

import com.squareup.moshi.Json

data class StationArea(
    @Json(name = "coordinates")
    val coordinates: List<List<List<List<Double>>>>? = null,
    @Json(name = "type")
    val type: String? = null
)
