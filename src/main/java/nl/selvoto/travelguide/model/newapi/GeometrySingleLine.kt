/*
 * Coordinates are a list of non-null number lists; only the outer list is nullable.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class GeometrySingleLine(

    @field:Json(name = "coordinates")
    val coordinates: List<List<Double>>? = null,

    @field:Json(name = "type")
    val type: String? = null
)
