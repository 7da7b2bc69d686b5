/*
 * Holds an optional CO2 figure mapped from the co2 JSON key.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class Emission(@Json(name = "co2") val co2: Double? = null)
