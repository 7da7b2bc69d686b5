/*
 * Moshi model of one JSON record holding route, line and favorite-line identifiers, an active
 * flag, a data owner, a sync status and message, and creation and modification timestamps kept as
 * raw strings.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so a key missing from the JSON leaves that property null.
 */
data class SucceededItem(

	@field:Json(name="createdAt")
	val createdAt: String? = null,

	@field:Json(name="routeId")
	val routeId: Int? = null,

	@field:Json(name="favoriteLineId")
	val favoriteLineId: Int? = null,

	@field:Json(name="linePlanningsNumber")
	val linePlanningsNumber: String? = null,

	@field:Json(name="modifiedAt")
	val modifiedAt: String? = null,

	@field:Json(name="active")
	val active: Boolean? = null,

	@field:Json(name="dataOwner")
	val dataOwner: String? = null,

	@field:Json(name="syncStatus")
	val syncStatus: String? = null,

	@field:Json(name="syncMessage")
	val syncMessage: String? = null
)
