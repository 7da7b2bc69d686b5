/*
 * Moshi model for one object in a JSON steps list; every field is nullable with a null default, so
 * a missing key decodes to null.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * elevation is List<Any>, so Moshi fills it with whatever JSON values arrive (numbers, strings,
 * maps or lists) and callers must cast them.
 */
data class StepsItem(

    @Json(name = "area")
    val area: Boolean? = null,

    @Json(name = "elevation")
    val elevation: List<Any>? = null,

    @Json(name = "streetName")
    val streetName: String? = null,

    @Json(name = "distance")
    val distance: Double? = null,

    @Json(name = "bogusName")
    val bogusName: Boolean? = null,

    @Json(name = "stayOn")
    val stayOn: Boolean? = null,

    @Json(name = "lon")
    val lon: Double? = null,

    @Json(name = "absoluteDirection")
    val absoluteDirection: String? = null,

    @Json(name = "relativeDirection")
    val relativeDirection: String? = null,

    @Json(name = "lat")
    val lat: Double? = null
)
