/*
 * A point in a walk-planner response, with name, vertex type, coordinates and a departure value
 * held as Long, read from JSON by Moshi.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

data class From(

	@Json(name="vertexType")
	val vertexType: String? = null,

	@Json(name="orig")
	val orig: String? = null,

	@Json(name="name")
	val name: String? = null,

	@Json(name="lon")
	val lon: Double? = null,

	@Json(name="lat")
	val lat: Double? = null,

	@Json(name="departure")
	val departure: Long? = null
)
