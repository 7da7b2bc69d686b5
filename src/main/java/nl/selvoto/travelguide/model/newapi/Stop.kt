/*
 * Holds a nullable ResultsItem list from the JSON "results" key.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Stop(

    @Json(name = "results")
    val results: List<ResultsItem>? = null

) {

}
