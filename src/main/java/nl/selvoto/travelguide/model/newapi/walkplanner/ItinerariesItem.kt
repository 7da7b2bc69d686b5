/*
 * One itinerary from a walk-planner response, holding times, walk distance, elevation figures,
 * limit flags and a list of LegsItem, read from JSON by Moshi.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so callers must null-check before arithmetic;
 * startTime and endTime are Long while the durations are Int.
 */
data class ItinerariesItem(

	@Json(name="walkDistance")
	val walkDistance: Double? = null,

	@Json(name="transitTime")
	val transitTime: Int? = null,

	@Json(name="walkTime")
	val walkTime: Int? = null,

	@Json(name="waitingTime")
	val waitingTime: Int? = null,

	@Json(name="walkLimitExceeded")
	val walkLimitExceeded: Boolean? = null,

	@Json(name="elevationGained")
	val elevationGained: Int? = null,

	@Json(name="tooSloped")
	val tooSloped: Boolean? = null,

	@Json(name="duration")
	val duration: Int? = null,

	@Json(name="transfers")
	val transfers: Int? = null,

	@Json(name="legs")
	val legs: List<LegsItem>? = null,

	@Json(name="elevationLost")
	val elevationLost: Int? = null,

	@Json(name="startTime")
	val startTime: Long? = null,

	@Json(name="endTime")
	val endTime: Long? = null
)
