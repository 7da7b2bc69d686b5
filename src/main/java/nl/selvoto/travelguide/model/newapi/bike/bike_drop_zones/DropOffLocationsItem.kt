/*
 * Describes one drop-off location from the JSON: its identity, operator and system ids, position
 * via Coordinates, area via StationArea, capacity and available bikes. Every property is nullable
 * with a null default, so callers must check each value before use.
 */
package nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones

import com.squareup.moshi.Json

/**
 * numBikesAvailable is typed Any?, so Moshi fills it with whatever JSON value appears, for example
 * a Double for a number, and callers must check its type before using it.
 */
data class DropOffLocationsItem(
    @Json(name = "isVirtualStation")
    val isVirtualStation: Boolean? = null,

    @Json(name = "systemId")
    val systemId: String? = null,

    @Json(name = "numBikesAvailable")
    val numBikesAvailable: Any? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "coordinates")
    val coordinates: Coordinates? = null,

    @Json(name = "locationType")
    val locationType: String? = null,

    @Json(name = "operatorId")
    val operatorId: String? = null,

    @Json(name = "stationArea")
    val stationArea: StationArea? = null,

    @Json(name = "stationId")
    val stationId: String? = null,

    @Json(name = "capacity")
    val capacity: Int? = null
)
