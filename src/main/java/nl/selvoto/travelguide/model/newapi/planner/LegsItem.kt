/*
 * One leg of an itinerary as parsed by Moshi: geometry, scheduled and realtime start and end
 * times, mode, route labels, endpoints, remarks and intermediate stops. Every field is nullable
 * with a null default, so a JSON key that is absent leaves the field null instead of failing the
 * parse.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

/**
 * Fields typed Any? receive whatever JSON value arrives, such as a string, number or map, so
 * callers must check its runtime type before use.
 */
data class LegsItem(
    @Json(name = "legGeometry") val legGeometry: LegGeometry? = null,
    @Json(name = "routeColor") val routeColor: Any? = null,
    @Json(name = "routeTextColor") val routeTextColor: Any? = null,
    @Json(name = "realtimeStartTime") val realtimeStartTime: Long? = null,
    @Json(name = "agencyId") val agencyId: String? = null,
    @Json(name = "tripId") val tripId: Any? = null,
    @Json(name = "realtimeEndTime") val realtimeEndTime: Long? = null,
    @Json(name = "routeLongName") val routeLongName: Any? = null,
    @Json(name = "duration") val duration: Int? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "occupancy") val occupancy: Int? = null,
    @Json(name = "headsign") val headsign: String? = null,
    @Json(name = "routeShortName") val routeShortName: String? = null,
    @Json(name = "routeId") val routeId: Any? = null,
    @Json(name = "from") val from: From? = null,
    @Json(name = "startTime") val startTime: Long? = null,
    @Json(name = "endTime") val endTime: Long? = null,
    @Json(name = "to") val to: To? = null,
    @Json(name = "remarks") val remarks: List<Remarks>? = null,
    @Json(name = "intermediateStops") val intermediateStops: List<IntermediateStopsItem>? = null
)
