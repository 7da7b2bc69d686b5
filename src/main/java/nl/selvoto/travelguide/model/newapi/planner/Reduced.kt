package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

/**
 * The reduced price.
 */
data class Reduced(
        @Json(name = "cents")
        val cents: Int? = null,
        @Json(name = "currency")
        val currency: Currency? = null
)
