/*
 * Top-level GeoJSON collection decoded by Moshi; the features list and each entry may be null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Geojson(

    @field:Json(name = "features")
    val features: List<FeaturesItem?>? = null,

    @field:Json(name = "crs")
    val crs: Crs? = null,

    @field:Json(name = "type")
    val type: String? = null
)
