package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

/**
 * The planner response with its result.
 */
data class Planner(
        @Json(name = "result")
        val result: Result? = null,
        @Json(name = "planner")
        val planner: String? = null
)
