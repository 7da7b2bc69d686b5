package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

/**
 * Contains realtime info.
 */
data class RealtimeInfo(
        @Json(name = "cancellations")
        val cancellations: String? = null,
        @Json(name = "ludMessages")
        val ludMessages: List<Any>? = null,
        @Json(name = "detour")
        val detour: String? = null,
        @Json(name = "delays")
        val delays: String? = null
)
