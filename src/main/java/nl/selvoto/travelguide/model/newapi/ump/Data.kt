/*
 * Splits a result into failed entries, which are left untyped, and typed succeeded items.
 */
package nl.selvoto.travelguide.model.newapi.ump

import com.squareup.moshi.Json

data class Data(
    @Json(name="failed")
    val failed: List<Any>? = null,
    @Json(name="succeeded")
    val succeeded: List<SucceededItem>? = null
)
