/*
 * Holds one transfer request as Moshi maps it from JSON: a from leg and a to leg, each named by
 * data owner, line planning number, journey number, route short name and operation date, tied to a
 * stop place code, with the device's push token, device type and application name and a processed
 * flag.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json
import java.util.Date

/**
 * Every property is nullable and defaults to null, so any subset of keys can be present;
 * RequestStatus counts processed only when it is exactly true, so null reads as not yet processed.
 */
data class Request(
    @Json(name = "deviceType")
    val deviceType: Int? = null,
    @Json(name = "linePlanningNumberFrom")
    val linePlanningNumberFrom: String? = null,
    @Json(name = "stopplaceCode")
    val stopplaceCode: String? = null,
    @Json(name = "journeyNumberTo")
    val journeyNumberTo: String? = null,
    @Json(name = "routeShortNameFrom")
    val routeShortNameFrom: String? = null,
    @Json(name = "pushToken")
    val pushToken: String? = null,
    @Json(name = "linePlanningNumberTo")
    val linePlanningNumberTo: String? = null,
    @Json(name = "operationDateTo")
    val operationDateTo: String? = null,
    @Json(name = "processed")
    val processed: Boolean? = null,
    @Json(name = "operationDateFrom")
    val operationDateFrom: String? = null,
    @Json(name = "requestedTransferDeparture")
    val requestedTransferDeparture: Date? = null,
    @Json(name = "journeyNumberFrom")
    val journeyNumberFrom: String? = null,
    @Json(name = "routeShortNameTo")
    val routeShortNameTo: String? = null,
    @Json(name = "requestedWhen")
    val requestedWhen: Date? = null,
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "dataOwnerTo")
    val dataOwnerTo: String? = null,
    @Json(name = "applicationName")
    val applicationName: String? = null,
    @Json(name = "dataOwnerFrom")
    val dataOwnerFrom: String? = null
)
