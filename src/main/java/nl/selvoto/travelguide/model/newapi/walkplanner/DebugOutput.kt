/*
 * Carries timing figures and a timeout flag reported by a walk-planner response, with each
 * property mapped from its JSON key through Moshi's @Json.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null.
 */
data class DebugOutput(

	@Json(name="pathCalculationTime")
	val pathCalculationTime: Int? = null,

	@Json(name="timedOut")
	val timedOut: Boolean? = null,

	@Json(name="precalculationTime")
	val precalculationTime: Int? = null,

	@Json(name="totalTime")
	val totalTime: Int? = null,

	@Json(name="renderingTime")
	val renderingTime: Int? = null,

	@Json(name="pathTimes")
	val pathTimes: List<Int>? = null
)
