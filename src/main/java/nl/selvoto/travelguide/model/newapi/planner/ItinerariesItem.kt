/*
 * Moshi-mapped itinerary: fare, emission, ordered legs, occupancy and realtime data, plus a
 * cancellation check.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class ItinerariesItem(
	@Json(name = "fare") val fare: Fare? = null,
	@Json(name = "emission") val emission: Emission? = null,
	@Json(name = "legs") val legs: List<LegsItem>? = null,
	@Json(name = "occupancy") val occupancy: Int? = null,
	@Json(name = "realtimeInfo") val realtimeInfo: RealtimeInfo? = null
) {
	/**
	 * True unless cancellations is exactly "None"; a missing realtimeInfo or cancellations value
	 * also yields true.
	 */
	fun hasCancellations(): Boolean {
		return realtimeInfo?.cancellations!="None"
	}
}
