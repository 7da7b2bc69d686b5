/*
 * One client's notification settings decoded by Moshi: delay alert flags, active state, token and
 * schedules, with timestamps kept as raw strings.
 */
package nl.selvoto.travelguide.model.newapi.notifications

import com.squareup.moshi.Json

/**
 * The client id, both delay flags and active are non-null with no default, so decoding fails when
 * any of them is absent from the JSON.
 */
data class Data(

    @Json(name = "createdAt")
    val createdAt: String? = null,

    @Json(name = "clientType")
    val clientType: String? = null,

    @Json(name = "notificationClientId")
    val notificationClientId: Int,

    @Json(name = "ovExpectedDelays")
    val ovExpectedDelays: Boolean,

    @Json(name = "ovUnexpectedDelays")
    val ovUnexpectedDelays: Boolean,

    @Json(name = "notificationSchedules")
    val notificationSchedules: List<NotificationSchedulesItem>? = null,

    @Json(name = "modifiedAt")
    val modifiedAt: String? = null,

    @Json(name = "active")
    val active: Boolean,

    @Json(name = "token")
    val token: String? = null
)
