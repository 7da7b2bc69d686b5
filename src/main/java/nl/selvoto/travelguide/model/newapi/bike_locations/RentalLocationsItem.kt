/*
 * Describes one rental location read through Moshi, with each JSON key matching its property name.
 */
package nl.selvoto.travelguide.model.newapi.bike_locations

import com.squareup.moshi.Json

/**
 * Only coordinates and operatorId are non-null without defaults; every other field may be null, so
 * counts such as numBikesAvailable and capacity need a fallback before arithmetic.
 */
data class RentalLocationsItem(
    @Json(name = "isVirtualStation")
    val isVirtualStation: Boolean? = null,
    @Json(name = "systemId")
    val systemId: String? = null,
    @Json(name = "numBikesAvailable")
    val numBikesAvailable: Int? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "coordinates")
    val coordinates: Coordinates,
    @Json(name = "locationType")
    val locationType: String? = null,
    @Json(name = "operatorId")
    val operatorId: String,
    @Json(name = "stationId")
    val stationId: String? = null,
    @Json(name = "capacity")
    val capacity: Int? = null,
    @Json(name = "vehicleType")
    val vehicleType: VehicleType? = null,
    @Json(name = "locationDeepLink")
    val locationDeepLink: String? = null
)
