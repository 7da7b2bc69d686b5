/*
 * Holds a planner request's query parameters as Moshi reads them. Every value, arriveBy and
 * showIntermediateStops included, is a nullable string that stays null when its key is absent.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class RequestParameters(
        @Json(name = "arriveBy")
        val arriveBy: String? = null,
        @Json(name = "showIntermediateStops")
        val showIntermediateStops: String? = null,
        @Json(name = "fromPlace")
        val fromPlace: String? = null,
        @Json(name = "language")
        val language: String? = null,
        @Json(name = "skip")
        val skip: String? = null,
        @Json(name = "toPlace")
        val toPlace: String? = null,
        @Json(name = "timestamp")
        val timestamp: String? = null
)
