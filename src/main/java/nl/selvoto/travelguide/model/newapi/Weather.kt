/*
 * Holds one weather entry read from JSON, renaming terse keys such as WXCO and TTTT; every field
 * is nullable and defaults to null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Weather(
        @field:Json(name = "color")
        val color: String? = null,
        @field:Json(name = "WXCO")
        val iconName: String? = null,
        @field:Json(name = "TTTT")
        val temperature: Int? = null,
        @field:Json(name = "text")
        val text: String? = null,
        @field:Json(name = "Validdt")
        val validdt: String? = null,
        @field:Json(name = "LocationName")
        val locationName: String? = null


)
{
        /**
         * Labels validdt and locationName by their JSON key spellings, Validdt and LocationName,
         * unlike the other fields.
         */
        override fun toString(): String {
            return "Weather(color=$color, iconName=$iconName, temperature=$temperature, text=$text, Validdt=$validdt, LocationName=$locationName)"
        }
}
