/*
 * Same envelope shape as FavoriteLines, except that its data list holds DataItem entries.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class UmpFavoritesResult(

	@field:Json(name="timeStamp")
	val timeStamp: String? = null,

	@field:Json(name="data")
	val data: List<DataItem>? = null,

	@field:Json(name="status")
	val status: Status? = null
)
