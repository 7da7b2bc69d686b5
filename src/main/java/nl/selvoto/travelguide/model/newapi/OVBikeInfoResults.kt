/*
 * Wraps the JSON "results" array as the list of bike pickup points.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

class OVBikeInfoResults(
    @Json(name = "results") val ovBikeInfoList: List<OVBikeInfo>
)
