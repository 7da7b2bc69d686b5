/*
 * Moshi model holding the "results" array as a nullable ResultsItem list.
 */
package nl.selvoto.travelguide.model.newapi.detours

import com.squareup.moshi.Json

data class Detours(

        @field:Json(name = "results")
        val results: List<ResultsItem>? = null
)
