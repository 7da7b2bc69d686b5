/*
 * Carries the transfer details of a realtime trip, decoded from JSON by Moshi.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Unlike the stop model, no field is nullable or has a default, and the class is Serializable.
 */
data class TransferInformation(
    @field:Json(name = "request_possible")
    val requestPossible: Boolean,

    @field:Json(name = "dataowner_code")
    val dataownerCode: String,

    @field:Json(name = "line_planning_number")
    val linePlanningNumber: String,

    @field:Json(name = "journey_number")
    val journeyNumber: String,

    @field:Json(name = "operation_date")
    val operationDate: String,

    @field:Json(name = "realtime_trip_id")
    val realtimeTripId: String
) : Serializable
