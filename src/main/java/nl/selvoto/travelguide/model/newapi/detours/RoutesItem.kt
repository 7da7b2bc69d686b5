/*
 * Holds one route entry parsed by Moshi. Each snake_case JSON key maps onto a camelCase property
 * through field-targeted Json annotations.
 */
package nl.selvoto.travelguide.model.newapi.detours

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so a key missing from the payload stays null
 * instead of needing a value.
 */
data class RoutesItem(

    @field:Json(name = "route_id")
    val routeId: Int? = null,

    @field:Json(name = "route_text_color")
    val routeTextColor: String? = null,

    @field:Json(name = "route_long_name")
    val routeLongName: String? = null,

    @field:Json(name = "line_planning_number")
    val linePlanningNumber: String? = null,

    @field:Json(name = "route_type")
    val routeType: Int? = null,

    @field:Json(name = "route_short_name")
    val routeShortName: String? = null,

    @field:Json(name = "agency_id")
    val agencyId: String? = null,

    @field:Json(name = "route_color")
    val routeColor: String? = null,

    @field:Json(name = "dataowner_code")
    val dataownerCode: String? = null
)
