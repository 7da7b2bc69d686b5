package nl.selvoto.travelguide.app;

import com.google.firebase.FirebaseApp;

/**
 * Robolectric starts this in place of the manifest's Application (its "Test" + name convention). It plays
 * the device's part before the app starts: FirebaseInitProvider, a manifest provider Robolectric does not
 * run, initialises the default FirebaseApp.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
