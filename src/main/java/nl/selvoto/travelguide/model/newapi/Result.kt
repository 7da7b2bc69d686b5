/*
 * Route shape decoded by Moshi, holding GeoJSON and a polyline string, with the shape_id key
 * mapped to shapeId.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Result(

    @field:Json(name = "geojson")
    val geojson: GeojsonRaw? = null,

    @field:Json(name = "shape_id")
    val shapeId: String? = null,

    @field:Json(name = "polyline")
    val polyline: String? = null
)
