/*
 * Holds one flex trip planner response decoded by Moshi from JSON, with every field nullable so
 * that any key missing from the JSON stays null.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class FlexPlanner(

    @Json(name = "planner")
    val planner: String? = null,
    @Json(name = "flex")
    val flex: String? = null,
    @Json(name = "result")
    val result: Result? = null,
    @Json(name = "tripAvailable")
    val tripAvailable: Boolean? = null,
    @Json(name = "remarks")
    val remarks: String? = null,
    @Json(name = "orderUrl")
    val orderUrl: String? = null,
    var departure: String? = null,
    var destination: String? = null
)
