/*
 * Moshi maps one GeoJSON feature whose geometry is a single line; every field defaults to null, so
 * missing JSON keys stay null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class FeaturesItemSingleLine(

    @field:Json(name = "geometry")
    val geometry: GeometrySingleLine? = null,

    @field:Json(name = "id")
    val id: Int? = null,

    @field:Json(name = "type")
    val type: String? = null,

    @field:Json(name = "properties")
    val properties: Properties? = null
)
