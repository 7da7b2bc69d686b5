/*
 * Moshi model of a JSON envelope: a timestamp string, a FavoriteLineDataItem list and a Status,
 * each null when absent.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class FavoriteLines(

	@field:Json(name="timeStamp")
	val timeStamp: String? = null,

	@field:Json(name="data")
	val data: List<FavoriteLineDataItem>? = null,

	@field:Json(name="status")
	val status: Status? = null
)
