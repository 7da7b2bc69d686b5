/*
 * Holds notification settings sent as JSON through Moshi names, with a token, delay flags and
 * schedules.
 */
package nl.selvoto.travelguide.model.newapi.notifications

import com.squareup.moshi.Json

/**
 * Callers must pass the token and both delay flags, since every other field has a default.
 */
data class SetNotification(
    @Json(name = "clientType") val clientType: String = "Android",
    @Json(name = "notificationSchedules") val notificationSchedules: List<NotificationSchedulesItem> = ArrayList<NotificationSchedulesItem>(),
    @Json(name = "ovExpectedDelays") val ovExpectedDelays: Boolean?,
    @Json(name = "ovUnexpectedDelays") val ovUnexpectedDelays: Boolean?,
    @Json(name = "active") val active: Boolean? = null,
    @Json(name = "token") val token: String
)
