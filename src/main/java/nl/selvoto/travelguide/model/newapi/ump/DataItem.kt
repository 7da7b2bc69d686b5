/*
 * Holds one favorite stop record as Moshi reads it, with timestamps and sync fields kept as raw
 * strings or untyped values.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

/**
 * Only id is non-null with no default, and its field-targeted annotation binds it to the JSON key
 * favoriteStopId rather than to its own name.
 */
data class DataItem(
    @Json(name="stopPlaceCode")
    val stopPlaceCode: String? = null,
    @Json(name="createdAt")
    val createdAt: String? = null,
    @Json(name="linePlanningsNumber")
    val linePlanningsNumber: String? = null,
    @Json(name="modifiedAt")
    val modifiedAt: String? = null,
    @field:Json(name="favoriteStopId")
    val id: Int,
    @Json(name="routeId")
    val routeId: Int? = null,
    @Json(name="dataOwner")
    val dataOwner: String? = null,
    @Json(name="syncStatus")
    val syncStatus: String? = null,
    @Json(name="syncMessage")
    val syncMessage: Any? = null,
    @Json(name="direction")
    val direction: Int? = null
)
