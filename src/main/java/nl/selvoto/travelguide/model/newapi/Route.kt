/*
 * Describes a transit route parsed by Moshi from JSON, with every field nullable and defaulting to
 * null so absent keys still parse. The RouteInterface getters pass the raw color, short name and
 * type values through unchanged. A separate stopside code has no Json name annotation and can be
 * changed after construction through its getter and setter. Routes can also be sorted by short
 * name.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json
import java.io.Serializable
import nl.selvoto.travelguide.model.RouteInterface

data class Route(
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
    val dataownerCode: String? = null,

    @field:Json(name = "disruption_active")
    val disruptionActive: String? = null,

    @field:Json(name = "alerts_active")
    val alerts: List<String>? = null,

    private var stopside: String? = null,
) : Serializable, RouteInterface, Comparable<Route> {
    override fun getStopsideCode(): String? = stopside

    /**
     * Overwrites the only mutable field; since it is a constructor property, it counts in the data
     * class equals and hashCode.
     */
    override fun setStopsideCode(stopsideCode: String?) {
        stopside = stopsideCode
    }

    /**
     * Colors are returned exactly as received, with no parsing or format check.
     */
    override fun getColor(): String? {
        return routeColor
    }

    override fun getShortName(): String? {
        return routeShortName
    }

    override fun getTextColor(): String? {
        return routeTextColor
    }

    override fun getType(): Int? {
        return routeType
    }

    /**
     * Orders by short name as plain text, so "10" sorts before "9". A null name on either side
     * counts as empty.
     */
    override fun compareTo(other: Route): Int {
        return (this.routeShortName ?: "").compareTo(other.routeShortName ?: "")
    }

}
