/*
 * Describes one stop of one trip as read from JSON, covering where it stops, which trip it belongs
 * to and its planned and realtime times. Every field is nullable and defaults to null when its key
 * is missing.
 */
package nl.selvoto.travelguide.model.newapi.clustered

import com.squareup.moshi.Json

/**
 * The stopsidecode field is typed Any, so Moshi fills it with its generic form of whatever JSON
 * value arrives (string, double, list, map, boolean or null). Realtime times are Long numbers,
 * while planned times and operationdate stay raw strings.
 */
data class DeparturesItem(

	@field:Json(name="trip_id")
	val tripId: Int? = null,

	@field:Json(name="drop_off_type")
	val dropOffType: Int? = null,

	@field:Json(name="arrival_time")
	val arrivalTime: String? = null,

	@field:Json(name="stop_sequence")
	val stopSequence: Int? = null,

	@field:Json(name="stopsidecode")
	val stopsidecode: Any? = null,

	@field:Json(name="gtfs_stop_id")
	val gtfsStopId: String? = null,

	@field:Json(name="schedule_relationship")
	val scheduleRelationship: String? = null,

	@field:Json(name="stop_headsign")
	val stopHeadsign: String? = null,

	@field:Json(name="stopplacecode")
	val stopplacecode: String? = null,

	@field:Json(name="realtime_trip_id")
	val realtimeTripId: String? = null,

	@field:Json(name="quaycode")
	val quaycode: String? = null,

	@field:Json(name="pickup_type")
	val pickupType: Int? = null,

	@field:Json(name="operationdate")
	val operationdate: String? = null,

	@field:Json(name="tripdata")
	val tripdata: Tripdata? = null,

	@field:Json(name="realtime_departure_time")
	val realtimeDepartureTime: Long? = null,

	@field:Json(name="departure_time")
	val departureTime: String? = null,

	@field:Json(name="realtime_arrival_time")
	val realtimeArrivalTime: Long? = null,

	@field:Json(name="timepoint")
	val timepoint: Boolean? = null
)
