/*
 * Describes a push notification whose tap opens TabbedActivity, with title and message taken from
 * the payload and empty text for a missing key; PushNotification reads these getters to build and
 * post it.
 */
package nl.selvoto.travelguide.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.ui.activity.TabbedActivity

class EmptyNotification(val context: Context, val data: Map<String, String>) : PushNotificationItem {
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
        return PushNotificationChannel.Empty
    }

    override fun pendingIntent(): PendingIntent {
        val notificationIntent = Intent(context, TabbedActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        notificationIntent.setPackage(context.packageName)
        // The millisecond time is truncated to Int and used as the request code, so each call
        // usually gets its own PendingIntent instead of updating an earlier one.
        val id = System.currentTimeMillis().toInt()
        return PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
