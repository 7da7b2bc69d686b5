/*
 * Wraps a favorite-lines response as a timestamp string, a Data payload and a Status, each
 * optional.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class AddFavoriteLinesResponse(
    @Json(name="timeStamp")
    val timeStamp: String? = null,
    @Json(name="data")
    val data: Data? = null,
    @Json(name="status")
    val status: Status? = null
)
