/*
 * Pairs the parsed plan with a mutable flexPlan settable after parsing.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class Result(
        @Json(name = "plan")
        val plan: Plan? = null,
        var flexPlan: FlexPlanner? = null
)
