/*
 * Holds an optional numeric code and message, both null when absent.
 */
package nl.selvoto.travelguide.model.newapi.notifications

import com.squareup.moshi.Json

data class Status(
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null
)
