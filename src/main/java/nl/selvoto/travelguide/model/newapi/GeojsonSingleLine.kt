/*
 * Has the same shape as Geojson, but its features use GeometrySingleLine, whose coordinates are
 * two-level lists.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class GeojsonSingleLine(

    @field:Json(name = "features")
    val features: List<FeaturesItemSingleLine?>? = null,

    @field:Json(name = "crs")
    val crs: Crs? = null,

    @field:Json(name = "type")
    val type: String? = null
)
