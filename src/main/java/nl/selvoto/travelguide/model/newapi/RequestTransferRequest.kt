/*
 * Moshi-mapped body naming a from trip and a to trip, each with its operation date, plus a stop
 * place id; all five fields are required.
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

class RequestTransferRequest(
    @Json(name = "tripIdFrom")
    val tripIdFrom: String,
    @Json(name = "operationDateFrom")
    val operationDateFrom: String,
    @Json(name = "tripIdTo")
    val tripIdTo: String,
    @Json(name = "operationDateTo")
    val operationDateTo: String,
    @Json(name = "stopplaceId")
    val stopplaceId: String
)
