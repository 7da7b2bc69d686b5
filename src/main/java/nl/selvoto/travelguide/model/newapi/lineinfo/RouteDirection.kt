/*
 * One line direction decoded by Moshi: its headsign, the opposite direction's headsign, its shape
 * ids, and whether that opposite direction exists.
 */
package nl.selvoto.travelguide.model.newapi.lineinfo

import com.squareup.moshi.Json

data class RouteDirection(
    @Json(name = "headsign")
    val headsign: String? = null,
    @field:Json(name = "opposite_route_direction_headsign")
    val oppositeRouteDirectionHeadsign: String? = null,
    @field:Json(name = "shape_ids")
    val shapeIds: List<Int>? = null,
    @field:Json(name = "has_opposite_direction")
    val hasOppositeDirection: Boolean? = null
)
