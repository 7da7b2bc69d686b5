/*
 * Moshi model for the requestParameters object of a WalkPlanner response, with each field mapped
 * by its @Json name.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * All fields are nullable Strings defaulting to null, so absent keys stay null and values such as
 * arriveBy or skip stay raw text rather than parsed types.
 */
data class RequestParameters(

    @Json(name = "mode")
    val mode: String? = null,

    @Json(name = "arriveBy")
    val arriveBy: String? = null,

    @Json(name = "showIntermediateStops")
    val showIntermediateStops: String? = null,

    @Json(name = "fromPlace")
    val fromPlace: String? = null,

    @Json(name = "language")
    val language: String? = null,

    @Json(name = "toPlace")
    val toPlace: String? = null,

    @Json(name = "skip")
    val skip: String? = null,

    @Json(name = "timestamp")
    val timestamp: String? = null
)
