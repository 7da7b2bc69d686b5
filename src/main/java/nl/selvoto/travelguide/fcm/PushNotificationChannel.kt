/*
 * Each constant pairs a channel id with a string resource for the channel's visible name; Empty
 * posts to the general channel.
 */
package nl.selvoto.travelguide.fcm

import androidx.annotation.StringRes
import nl.selvoto.travelguide.R

/**
 * The notification channels pushes are posted to (API 26 and up).
 */
enum class PushNotificationChannel(val channelId: String, @StringRes val titleResource: Int) {
    Empty("general", R.string.notification_channel_general),
    Message("messages", R.string.notification_channel_messages)
}
