package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Both checks stay false while processed is null or false, so an unprocessed request is neither.
 */
data class RequestStatus(
    @Json(name = "request")
    val request: Request? = null,
    @Json(name = "registration")
    val registration: Registration? = null
) {
    // request processed but registration is empty => cancelled
    val isCancelled: Boolean
        get() = request?.processed == true && registration == null

    // request processed and registration is not empty => confirmed
    val isConfirmed: Boolean
        get() = request?.processed == true && registration != null
}
