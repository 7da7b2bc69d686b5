/*
 * Pairs a trip's data with its list of stops; either stays null when its key is absent.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Trip(

    @field:Json(name = "tripData")
    val tripData: TripData? = null,

    @field:Json(name = "stops")
    val stops: List<StopsItem>? = null
)
