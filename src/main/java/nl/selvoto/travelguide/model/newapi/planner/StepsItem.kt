/*
 * Holds one step of a planner route as Moshi reads it from JSON; each @Json name matches its
 * property name.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

/**
 * Every property is nullable with a null default, so a step missing any key still builds, and
 * elevation entries stay untyped.
 */
data class StepsItem(

	@Json(name="area")
	val area: Boolean? = null,

	@Json(name="elevation")
	val elevation: List<Any>? = null,

	@Json(name="streetName")
	val streetName: String? = null,

	@Json(name="bogusName")
	val bogusName: Boolean? = null,

	@Json(name="distance")
	val distance: Double? = null,

	@Json(name="stayOn")
	val stayOn: Boolean? = null,

	@Json(name="lon")
	val lon: Double? = null,

	@Json(name="absoluteDirection")
	val absoluteDirection: String? = null,

	@Json(name="lat")
	val lat: Double? = null,

	@Json(name="relativeDirection")
	val relativeDirection: String? = null
)
