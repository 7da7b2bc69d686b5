/*
 * Moshi model for one JSON arrival record of a stop visit, mapping snake_case and lowercase keys
 * onto Kotlin properties. Every property is nullable and defaults to null, so a key absent from
 * the JSON leaves its property null. Note the mixed time types: arrivalTime is a String, while
 * departureTime and realtimeDepartureTime are Longs.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Holds scalar fields plus a nested Quay object alongside flat quaycode, stopplacecode and
 * stopsidecode strings.
 */
data class Arrival(

	@field:Json(name="drop_off_type")
	val dropOffType: Int? = null,

	@field:Json(name="trip_id")
	val tripId: Int? = null,

	@field:Json(name="quay_disabled_accessible")
	val quayDisabledAccessible: Boolean? = null,

	@field:Json(name="arrival_time")
	val arrivalTime: String? = null,

	@field:Json(name="quay_visually_accessible")
	val quayVisuallyAccessible: Boolean? = null,

	@Json(name="occupancy")
	val occupancy: Int? = null,

	@field:Json(name="stop_sequence")
	val stopSequence: Int? = null,

	@Json(name="stopsidecode")
	val stopsidecode: String? = null,

	@field:Json(name="gtfs_stop_id")
	val gtfsStopId: String? = null,

	@Json(name="quay")
	val quay: Quay? = null,

	@Json(name="stopplacecode")
	val stopplacecode: String? = null,

	@field:Json(name="stop_headsign")
	val stopHeadsign: String? = null,

	@field:Json(name="realtime_trip_id")
	val realtimeTripId: String? = null,

	@Json(name="quaycode")
	val quaycode: String? = null,

	@field:Json(name="pickup_type")
	val pickupType: Int? = null,

	@Json(name="operationdate")
	val operationdate: String? = null,

	@field:Json(name="departure_time")
	val departureTime: Long? = null,

	@field:Json(name="realtime_departure_time")
	val realtimeDepartureTime: Long? = null,

	@Json(name="timepoint")
	val timepoint: Boolean? = null
)
