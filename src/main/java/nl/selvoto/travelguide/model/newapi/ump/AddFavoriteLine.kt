/*
 * Describes one favorite line to add, with every field optional and mapped by Moshi to the JSON
 * key of the same name.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class AddFavoriteLine(
    @Json(name = "favoriteLineId")
    val favoriteLineId: Int? = null,
    @Json(name = "linePlanningsNumber")
    val linePlanningsNumber: String? = null,

    @Json(name = "active")
    val active: Boolean? = null,

    @Json(name = "dataOwner")
    val dataOwner: String? = null

)
