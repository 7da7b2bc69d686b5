/*
 * Makes FirebaseMessaging.getToken answer at once under Robolectric, so code waiting for the
 * device token carries on with TOKEN.
 */
package nl.selvoto.travelguide.testhost;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's FCM token: under Robolectric FirebaseMessaging's token task never completes (no
 * network), so code waiting for it (notification settings, transfer requests) would never go on.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    public static final String TOKEN = "stand-in-fcm-token";

    @Implementation
    protected Task<String> getToken() {
        // The task is already complete and successful, so isSuccessful() is true and any
        // completion listener runs with TOKEN.
        return Tasks.forResult(TOKEN);
    }
}
