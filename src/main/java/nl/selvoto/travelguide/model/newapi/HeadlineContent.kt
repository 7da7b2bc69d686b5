/*
 * Holds one headline item decoded by Moshi from JSON. Every field is nullable and defaults to
 * null, so a key missing from the payload leaves its field null.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json
import java.io.Serializable
import java.util.Date

/**
 * Implements java.io.Serializable, so a whole item can be written as one object. Its Date field is
 * Serializable too.
 */
data class HeadlineContent(
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "hyperlink")
    val hyperlink: String? = null,
    @Json(name = "intro")
    val intro: String? = null,
    @field:Json(name = "last_time_update")
    val lastTimeUpdate: Date? = null,
    @Json(name = "severity")
    val severity: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "image")
    val image: String? = null
): Serializable
