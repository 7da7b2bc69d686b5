/*
 * Holds three links for an operator: an Android discovery URI, a web address and an Android store
 * URI.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

data class Deeplink(
        @field:Json(name = "discoveryURIAndroid")
        val discoveryUri: String? = null,
        @field:Json(name = "web")
        val webUri: String? = null,
        @field:Json(name = "storeURIAndroid")
        val storeUri: String? = null
)
