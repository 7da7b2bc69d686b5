/*
 * Holds one favorite line record, keyed by favoriteLineId, with no stop or direction fields.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default except active, which has neither, so a record
 * cannot be built without it.
 */
data class FavoriteLineDataItem(

    @Json(name="createdAt")
    val createdAt: String? = null,

    @Json(name="favoriteLineId")
    val favoriteLineId: Int? = null,

    @Json(name = "linePlanningsNumber")
    val linePlanningsNumber: String? = null,

    @Json(name = "modifiedAt")
    val modifiedAt: String? = null,

    @Json(name = "active")
    val active: Boolean,

    @Json(name = "routeId")
    val routeId: Int? = null,

    @Json(name = "dataOwner")
    val dataOwner: String? = null,

    @Json(name = "syncStatus")
    val syncStatus: String? = null,

    @Json(name = "syncMessage")
    val syncMessage: Any? = null,
)
