/*
 * Holds the dropOffLocations list, which is null rather than empty when absent.
 */
package nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones

import com.squareup.moshi.Json

data class Data(
    @Json(name = "dropOffLocations")
    val dropOffLocations: List<DropOffLocationsItem>? = null
)
