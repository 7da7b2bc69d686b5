/*
 * Describes one leg of a planned trip as Moshi decodes it from JSON, nesting the leg's geometry,
 * its steps and its from and to endpoints. Every field is nullable and defaults to null, so a key
 * missing from the response leaves that field null.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * Because intermediateStops is typed List<Any>, Moshi fills it with generic values such as maps,
 * lists, strings and doubles rather than a model type.
 */
data class LegsItem (
    @Json(name = "legGeometry") val legGeometry: LegGeometry? = null,
    @Json(name = "transitLeg") val transitLeg: Boolean? = null,
    @Json(name = "distance") val distance: Double? = null,
    @Json(name = "arrivalDelay") val arrivalDelay: Int? = null,
    @Json(name = "agencyTimeZoneOffset") val agencyTimeZoneOffset: Int? = null,
    @Json(name = "departureDelay") val departureDelay: Int? = null,
    @Json(name = "steps") val steps: List<StepsItem>? = null,
    @Json(name = "realTime") val realTime: Boolean? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "duration") val duration: Int? = null,
    @Json(name = "route") val route: String? = null,
    @Json(name = "pathway") val pathway: Boolean? = null,
    @Json(name = "startTime") val startTime: Long? = null,
    @Json(name = "from") val from: From? = null,
    @Json(name = "endTime") val endTime: Long? = null,
    @Json(name = "to") val to: To? = null,
    @Json(name = "rentedBike") val rentedBike: Boolean? = null,
    @Json(name = "intermediateStops") val intermediateStops: List<Any>? = null,
    @Json(name = "interlineWithPreviousLeg") val interlineWithPreviousLeg: Boolean? = null
)
