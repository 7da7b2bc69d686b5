/*
 * Holds one intermediate stop decoded by Moshi from JSON, with every time as Long and every key
 * optional.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

/**
 * stopId is typed Any?, so Moshi keeps whatever JSON type arrives for it. Unlike From, this class
 * is neither Parcelable nor Serializable.
 */
data class IntermediateStopsItem(

	@Json(name="realtimeArrival")
	val realtimeArrival: Long? = null,
	@Json(name="arrival")
	val arrival: Long? = null,
	@Json(name="realtimeDeparture")
	val realtimeDeparture: Long? = null,
	@Json(name="name")
	val name: String? = null,
	@Json(name="stopId")
	val stopId: Any? = null,
	@Json(name="lon")
	val lon: Double? = null,
	@Json(name="departure")
	val departure: Long? = null,
	@Json(name="lat")
	val lat: Double? = null,
	@Json(name="platformCode")
	val platformCode: String? = null,
	@Json(name="realtimeState")
	val realtimeState: String? = null
)
