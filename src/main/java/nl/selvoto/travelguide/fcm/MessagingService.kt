/*
 * Receives Firebase messages and hands each payload to PushNotification to be shown.
 */
package nl.selvoto.travelguide.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import nl.selvoto.travelguide.TravelguideApplication

class MessagingService : FirebaseMessagingService() {

    private val pushNotification = PushNotification()

    override fun onMessageReceived(message: RemoteMessage) {
        pushNotification.show(message.data)
    }

    override fun onNewToken(token: String) {
        val repository = TravelguideApplication.daggerComponent.notificationRepository()
        // The token itself is not passed on; the notification settings are refreshed, and they are
        // saved only when that refresh calls back.
        repository.refreshNotificationSettings {
            repository.saveChanges { }
        }
        super.onNewToken(token)
    }

}
