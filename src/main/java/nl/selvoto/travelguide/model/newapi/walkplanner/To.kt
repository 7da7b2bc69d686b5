/*
 * Moshi model for a JSON to object with a name, vertexType, orig, coordinates and arrival.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * arrival is read as a Long, so its JSON value must be a whole number.
 */
data class To(

    @Json(name = "vertexType")
    val vertexType: String? = null,

    @Json(name = "orig")
    val orig: String? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "lon")
    val lon: Double? = null,

    @Json(name = "lat")
    val lat: Double? = null,

    @Json(name = "arrival")
    val arrival: Long? = null
)
