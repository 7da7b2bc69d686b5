/*
 * Top-level JSON response: a nullable list of possibly null result entries.
 */
package nl.selvoto.travelguide.model.newapi.clustered

import com.squareup.moshi.Json

data class ClusteredDepartures(

    @field:Json(name="results")
	val results: List<ResultsItem?>? = null
)
