/*
 * Maps the JSON key fare onto fareDetails, annotating the backing field rather than the parameter.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

data class Fare(@field:Json(name = "fare") val fareDetails: FareDetails? = null)
