/*
 * Describes one alert entry of the "results" array: its time window, affected Route list, texts
 * and feed, bound from snake_case keys by Moshi field annotations.
 */
package nl.selvoto.travelguide.model.newapi.detours

import com.squareup.moshi.Json
import nl.selvoto.travelguide.model.newapi.Route
import java.util.Date

/**
 * Moshi has no built-in adapter for java.util.Date, so the three Date fields rely on one added to
 * the Moshi instance; effect, cause and version are Any?, keeping any JSON type.
 */
data class ResultsItem(

        @field:Json(name = "start_time")
        val startTime: Date? = null,

        @field:Json(name = "feed")
        val feed: String? = null,

        @field:Json(name = "routes")
        val routes: List<Route>? = null,

        @field:Json(name = "alert_type")
        val alertType: String? = null,

        @field:Json(name = "alert_id")
        val alertId: String? = null,

        @field:Json(name = "effect")
        val effect: Any? = null,

        @field:Json(name = "end_time")
        val endTime: Date? = null,

        @field:Json(name = "last_time_update")
        val lastTimeUpdate: Date? = null,

        @field:Json(name = "description")
        val description: String? = null,

        @field:Json(name = "header")
        val header: String? = null,

        @field:Json(name = "cause")
        val cause: Any? = null,

        @field:Json(name = "planned")
        val planned: Boolean? = null,

        @field:Json(name = "version")
        val version: Any? = null,

        @field:Json(name = "url")
        val url: String? = null
)
