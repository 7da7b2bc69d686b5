/*
 * Holds the server's reply to a transfer request, which Moshi decodes from JSON whose keys match
 * the property names. The paired From and To fields describe the two connecting journeys by line
 * planning number, journey number, operation date and data owner.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json
import java.util.Date

/**
 * Every property except id is nullable with a null default, so a missing key leaves it null.
 * Operation dates stay as raw strings, while the two Date fields need a Date adapter registered
 * with Moshi.
 */
data class RequestTransferResponse(
    @field:Json(name = "linePlanningNumberFrom")
    val linePlanningNumberFrom: String? = null,

    @field:Json(name = "stopplaceCode")
    val stopplaceCode: String? = null,

    @field:Json(name = "journeyNumberTo")
    val journeyNumberTo: String? = null,

    @field:Json(name = "pushToken")
    val pushToken: String? = null,

    @field:Json(name = "linePlanningNumberTo")
    val linePlanningNumberTo: String? = null,

    @field:Json(name = "operationDateTo")
    val operationDateTo: String? = null,

    @field:Json(name = "processed")
    val processed: Boolean? = null,

    @field:Json(name = "operationDateFrom")
    val operationDateFrom: String? = null,

    @field:Json(name = "requestedTransferDeparture")
    val requestedTransferDeparture: Date? = null,

    @field:Json(name = "journeyNumberFrom")
    val journeyNumberFrom: String? = null,

    @field:Json(name = "requestedWhen")
    val requestedWhen: Date? = null,

    @field:Json(name = "id")
    val id: Int,

    @field:Json(name = "dataOwnerTo")
    val dataOwnerTo: String? = null,

    @field:Json(name = "applicationName")
    val applicationName: String? = null,

    @field:Json(name = "dataOwnerFrom")
    val dataOwnerFrom: String? = null
)
