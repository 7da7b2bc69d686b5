/*
 * Resets process-wide state before the real Application starts in each Robolectric test.
 */
package nl.selvoto.travelguide.app;

import com.google.firebase.FirebaseApp;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

/**
 * Robolectric starts this in place of the manifest's Application (its "Test" + name convention). It plays
 * the device's part before the app starts: a fresh process (no Rx work left running by the screens of an
 * earlier test, such as their refresh timers, and none of its sticky events), and FirebaseInitProvider, a
 * manifest provider Robolectric does not run, initialising the default FirebaseApp.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        Schedulers.shutdown();
        // Shutting down stops the scheduler threads along with whatever they still run; start()
        // makes them usable again before the app needs them.
        Schedulers.start();
        EventBus.getDefault().removeAllStickyEvents();
        // The check avoids the exception initializeApp throws when a default FirebaseApp already
        // exists.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
