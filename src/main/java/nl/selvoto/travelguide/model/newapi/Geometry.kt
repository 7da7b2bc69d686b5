/*
 * Coordinates nest three list levels, and every level and every number may be null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Geometry(

    @field:Json(name = "coordinates")
    val coordinates: List<List<List<Double?>?>?>? = null,

    @field:Json(name = "type")
    val type: String? = null
)
