package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Representation of a set of departures.
 */
data class DepartureTimesClustered(
    @field:Json(name = "results")
	val results: List<ResultsItem>? = null
)
