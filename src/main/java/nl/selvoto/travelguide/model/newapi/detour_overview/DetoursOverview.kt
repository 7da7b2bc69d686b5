/*
 * Moshi model for the JSON "results" array; an absent key leaves it null.
 */
package nl.selvoto.travelguide.model.newapi.detour_overview

import com.squareup.moshi.Json

data class DetoursOverview(

        @field:Json(name = "results")
        val results: List<ResultsItem>? = null
)
