/*
 * One weekly time window for a client's notifications, decoded by Moshi with the day and times
 * kept as raw strings.
 */
package nl.selvoto.travelguide.model.newapi.notifications

import com.squareup.moshi.Json

/**
 * dayOfWeek, startTime and endTime must be present; a missing active key decodes as true because
 * of its default.
 */
data class NotificationSchedulesItem(

    @Json(name = "createdAt")
    val createdAt: String? = null,

    @Json(name = "notificationScheduleId")
    val notificationScheduleId: Int? = null,

    @Json(name = "dayOfWeek")
    val dayOfWeek: String,

    @Json(name = "notificationClientId")
    val notificationClientId: Int? = null,

    @Json(name = "modifiedAt")
    val modifiedAt: String? = null,

    @Json(name = "active")
    val active: Boolean = true,

    @Json(name = "startTime")
    val startTime: String,

    @Json(name = "endTime")
    val endTime: String
)
