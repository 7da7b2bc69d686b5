/*
 * Turns a push payload into a posted system notification. show picks a PushNotificationItem for
 * the payload, creates its channel on Android O and later if it is missing, and then builds the
 * notification from the item's getters and posts it. The application and the notification manager
 * are taken from the dagger component at construction, so that component must be ready by then.
 */
package nl.selvoto.travelguide.fcm

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import timber.log.Timber

class PushNotification() {
    private val application: Application = TravelguideApplication.daggerComponent.application()

    private val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context, channel: PushNotificationChannel) {
        // The visible channel name comes from the channel's string resource; the channel has
        // default importance and a badge, and it shows its full content on the lock screen.
        val name = context.getString(channel.titleResource)
        val notificationChannel = NotificationChannel(
            channel.channelId,
            name,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.setShowBadge(true)
        notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private fun buildNotification(item: PushNotificationItem): Notification {
        // On Android O and later this id must name an existing channel, and show creates that
        // channel before calling here.
        return NotificationCompat.Builder(application, item.channel().channelId)
            .setSmallIcon(item.smallIcon())
            .setContentTitle(item.title())
            .setColor(ContextCompat.getColor(application, R.color.theme_color_main))
            .setContentText(item.message())
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL) // -1 enables all defaults (sound, vibration, lights)
            .setContentIntent(item.pendingIntent())
            .setStyle(NotificationCompat.BigTextStyle().bigText(item.message())
            .setBigContentTitle(item.title()))
            .build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun hasChannel(channelId: String) = notificationManager.getNotificationChannel(channelId) != null

    fun show(data: Map<String, String>) {
        Timber.d("push notification receiveddata: " + data)
        val item = PushNotificationItem.createNotification(application, data)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasChannel(item.channel().channelId)) {
                createChannel(application, item.channel())
            }
        }
        // The id is the hash of the payload uri, so a later push with the same uri replaces the
        // earlier one, and every push without a uri shares id 0.
        notificationManager.notify(data["uri"]?.hashCode() ?: 0, buildNotification(item))
    }
}
