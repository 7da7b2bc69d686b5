/*
 * Holds one nullable Result read from the JSON "result" key.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Shape(

    @Json(name = "result") val result: Result? = null
) {
}
