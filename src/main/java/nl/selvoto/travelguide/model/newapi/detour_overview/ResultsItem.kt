/*
 * Holds one entry of the "results" array, mapping snake_case JSON keys onto camelCase properties
 * through Moshi @Json annotations on the backing fields.
 */
package nl.selvoto.travelguide.model.newapi.detour_overview

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so absent keys stay null; alertsActive is Any?,
 * so Moshi stores whatever JSON value arrives (map, list, string, boolean, or a number as Double).
 */
data class ResultsItem(

        @field:Json(name = "alerts_active")
        val alertsActive: Any? = null,

        @field:Json(name = "route_id")
        val routeId: Int? = null,

        @field:Json(name = "route_long_name")
        val routeLongName: String? = null,

        @field:Json(name = "route_text_color")
        val routeTextColor: String? = null,

        @field:Json(name = "line_planning_number")
        val linePlanningNumber: String? = null,

        @field:Json(name = "route_type")
        val routeType: Int? = null,

        @field:Json(name = "route_short_name")
        val routeShortName: String? = null,

        @field:Json(name = "agency_id")
        val agencyId: String? = null,

        @field:Json(name = "disruption_active")
        val disruptionActive: String? = null,

        @field:Json(name = "route_color")
        val routeColor: String? = null,

        @field:Json(name = "dataowner_code")
        val dataownerCode: String? = null
)
