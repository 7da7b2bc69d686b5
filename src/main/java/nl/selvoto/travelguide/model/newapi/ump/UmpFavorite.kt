/*
 * Moshi model of a favorite: stop place code, route id, line plannings number, data owner and an
 * integer direction, each null when absent.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class UmpFavorite(

	@field:Json(name="stopPlaceCode")
	val stopPlaceCode: String? = null,

	@field:Json(name="routeId")
	val routeId: Int? = null,

	@field:Json(name="linePlanningsNumber")
	val linePlanningsNumber: String? = null,

	@field:Json(name="dataOwner")
	val dataOwner: String? = null,

	@field:Json(name="direction")
	val direction: Int? = null
)
