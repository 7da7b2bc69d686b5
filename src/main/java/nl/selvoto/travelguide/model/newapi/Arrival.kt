package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Every field is nullable with a null default, so a missing JSON key becomes null rather than
 * failing the parse.
 */
data class Arrival(

	@Json(name="drop_off_type")
	val dropOffType: Int? = null,

	@Json(name="trip_id")
	val tripId: Int? = null,

	@Json(name="quay_disabled_accessible")
	val quayDisabledAccessible: Boolean? = null,

	@Json(name="arrival_time")
	val arrivalTime: String? = null,

	@Json(name="quay_visually_accessible")
	val quayVisuallyAccessible: Boolean? = null,

	@Json(name="occupancy")
	val occupancy: Int? = null,

	@Json(name="stop_sequence")
	val stopSequence: Int? = null,

	@Json(name="stopsidecode")
	val stopsidecode: String? = null,

	@Json(name="gtfs_stop_id")
	val gtfsStopId: String? = null,

	@Json(name="quay")
	val quay: Quay? = null,

	@Json(name="stopplacecode")
	val stopplacecode: String? = null,

	@Json(name="stop_headsign")
	val stopHeadsign: String? = null,

	@Json(name="realtime_trip_id")
	val realtimeTripId: String? = null,

	@Json(name="quaycode")
	val quaycode: String? = null,

	@Json(name="pickup_type")
	val pickupType: Int? = null,

	@Json(name="operationdate")
	val operationdate: String? = null,

	@Json(name="departure_time")
	val departureTime: Long? = null,

	@Json(name="realtime_departure_time")
	val realtimeDepartureTime: Long? = null,

	@Json(name="timepoint")
	val timepoint: Boolean? = null
)
