/*
 * Holds a named place with coordinates, a platform code, and scheduled and realtime times, read by
 * Moshi from JSON.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.squareup.moshi.Json

import java.io.Serializable

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class To(

	@Json(name="realtimeArrival")
	val realtimeArrival: Double? = null,

	@Json(name="arrival")
	val arrival: Long? = null,

	@Json(name="realtimeDeparture")
	val realtimeDeparture: Double? = null,

	@Json(name="name")
	val name: String? = null,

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
): Parcelable, Serializable
