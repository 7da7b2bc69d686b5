/*
 * Holds an icon's svg string, required non-null with no default.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class Icon(
        @field:Json(name = "svg")
        val svg: String
)
