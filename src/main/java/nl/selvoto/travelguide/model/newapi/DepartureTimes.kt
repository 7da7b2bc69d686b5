package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Parses and stores departures from stops.
 */
data class DepartureTimes(
    @field:Json(name = "results")
	val results: List<ResultsItem>? = null
)
