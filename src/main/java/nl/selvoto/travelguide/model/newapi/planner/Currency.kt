/*
 * Describes a currency read from planner JSON; every field is nullable and defaults to null when
 * missing.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class Currency(
    @Json(name = "symbol") val symbol: String? = null,
    @Json(name = "currency") val currency: String? = null,
    @Json(name = "currencyCode") val currencyCode: String? = null,
    @Json(name = "defaultFractionDigits") val defaultFractionDigits: Int? = null
)
