/*
 * Top-level Moshi model for a walk-planner JSON response, which nests the plan, request
 * parameters, debug output and elevation metadata.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

/**
 * Each section is nullable, so a response lacking any of them still decodes.
 */
data class WalkPlanner(

    @Json(name = "debugOutput")
    val debugOutput: DebugOutput? = null,

    @Json(name = "requestParameters")
    val requestParameters: RequestParameters? = null,

    @Json(name = "plan")
    val plan: Plan? = null,

    @Json(name = "elevationMetadata")
    val elevationMetadata: ElevationMetadata? = null
)
