/*
 * Active defaults to false rather than null, while content defaults to null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class Headline(

    @field:Json(name = "active")
    val active: Boolean? = false,

    @field:Json(name = "content")
    val content: HeadlineContent? = null
)
