/*
 * Wraps the JSON "results" array as the list of park-and-ride places.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class ParkAndRideResult(
    @field:Json(name = "results") val parkAndRideInfoList: List<ParkAndRideInfo>
)
