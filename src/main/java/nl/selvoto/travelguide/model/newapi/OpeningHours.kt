package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Day and times are kept as raw strings. Nothing here parses or checks their format.
 */
data class OpeningHours(
    @Json(name = "closingTime") val closingTime: String,
    @Json(name = "dayOfWeek") val dayOfWeek: String,
    @Json(name = "openingTime") val openingTime: String
)
