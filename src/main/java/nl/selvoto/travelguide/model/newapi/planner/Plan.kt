/*
 * Top-level planner response holding the candidate itineraries, which are null when the key is
 * absent.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class Plan(
	@Json(name = "itineraries") val itineraries: List<ItinerariesItem>? = null
)
