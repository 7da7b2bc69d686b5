/*
 * Pairs an arrival with its trip data, each null when its JSON key is missing.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class ResultItem(

    @field:Json(name = "arrival")
    val arrival: Arrival? = null,

    @field:Json(name = "trip_data")
    val tripData: TripData? = null
)
