/*
 * Describes a push notification of type message: it has the same icon and texts as
 * EmptyNotification but uses the Message channel, and a tap fires an ACTION_ALERT intent within
 * this package that carries the message and a value taken from the payload uri.
 */
package nl.selvoto.travelguide.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import nl.selvoto.travelguide.R

class MessageNotification(val context: Context, val data: Map<String, String>) : PushNotificationItem {
    override fun smallIcon(): Int {
        return R.drawable.ic_notification_theme
    }

    override fun title(): String {
        return data["title"] ?: ""
    }

    override fun message(): String {
        return data["message"] ?: ""
    }

    override fun channel(): PushNotificationChannel {
        return PushNotificationChannel.Message
    }

    override fun pendingIntent(): PendingIntent {
        val notificationIntent = Intent()
        notificationIntent.setPackage(context.packageName)
        notificationIntent.action = ACTION_ALERT
        notificationIntent.putExtra("extra_notification", message())
        // Keeps the text after the last '=', so the uri 'x?id=42' gives '42'; a uri without '=' is
        // kept whole, and a missing uri gives a null extra.
        notificationIntent.putExtra("extra_url", data["uri"]?.split("=")?.last())
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val id = System.currentTimeMillis().toInt()
        return PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
