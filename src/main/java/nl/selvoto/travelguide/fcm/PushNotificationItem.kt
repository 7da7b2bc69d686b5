/*
 * Common shape of a payload-based notification, read by PushNotification when it builds one.
 */
package nl.selvoto.travelguide.fcm

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.DrawableRes

interface PushNotificationItem {
    @DrawableRes
    fun smallIcon(): Int
    fun title(): String
    fun message(): String
    fun channel(): PushNotificationChannel
    fun pendingIntent(): PendingIntent //the intent to perform on a tap

    companion object {
        fun createNotification(context: Context, data: Map<String, String>): PushNotificationItem {
            // Only a type of exactly 'message' gives MessageNotification; any other type, or no
            // type, falls back to EmptyNotification.
            return if (data[TYPE] == TYPE_MESSAGE) MessageNotification(context, data)
            else EmptyNotification(context, data)
        }
    }
}
