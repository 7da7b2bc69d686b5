/*
 * Top-level notification settings response: a required Data payload with an optional time stamp
 * and Status.
 */
package nl.selvoto.travelguide.model.newapi.notifications

import com.squareup.moshi.Json

data class NotificationSettings(

	@Json(name = "timeStamp")
	val timeStamp: String? = null,

	@Json(name = "data")
	val data: Data,

	@Json(name = "status")
	val status: Status? = null
)
