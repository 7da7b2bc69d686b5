/*
 * A line's stop decoded by Moshi: its quay code, its position in the stop sequence and a nested
 * Quay.
 */
package nl.selvoto.travelguide.model.newapi.lineinfo

import com.squareup.moshi.Json

data class StopsItem(
    @Json(name = "quaycode")
    val quaycode: String? = null,
    @field:Json(name = "stop_sequence")
    val stopSequence: Int? = null,
    @Json(name = "quay")
    val quay: Quay? = null
)
