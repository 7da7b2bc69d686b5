/*
 * Common base for the app's screens that fixes the setup order and handles screen analytics.
 * Creation injects views through RoboGuice, runs the platform onCreate, and plays the animation
 * from getAnimation. It then calls the subclass's setupView and setupData, in that order. Each
 * resume reports the screen when auto tracking is on and calls updateView unless the activity is
 * finishing. Screen views are logged to Firebase Analytics, while the Google Analytics tracker
 * only has its automatic activity tracking switched on or off.
 */
package nl.selvoto.travelguide.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.Key;
import com.greysonparrelli.permiso.PermisoActivity;

import java.util.HashMap;
import java.util.Map;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.analytics.TrackerName;
import nl.selvoto.travelguide.ui.animation.IntentAnimation;
import nl.selvoto.travelguide.util.AnimationUtils;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

public abstract class TravelguideBaseActivity extends PermisoActivity implements RoboContext {

    public static final boolean SHOW_DEBUG_SCREEN_NAMES_TOASTS = false;

    /**
     * Returned by getScopedObjectMap for the RoboContext interface.
     */
    public HashMap<Key<?>, Object> mScopedObjects = new HashMap<Key<?>, Object>();

    public IntentAnimation mAnimation;

    public boolean autoTrackingEnabled = true;

    public String screenNameOverride;
    public static final String OVERRIDE_SCREEN_NAME = "override_screen_name";

    public abstract void setupData();

    public abstract void setupView();

    public abstract void updateView();

    public IntentAnimation getAnimation() {
        return IntentAnimation.DEFAULT;
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return mScopedObjects;
    }

    public final void setAutoTracking(boolean enable) {
        autoTrackingEnabled = enable;
        tracker().enableAutoActivityTracking(enable);
    }

    public void invalidateView() {
        if (!isFinishing()) {
            this.updateView();
        }
    }

    public boolean isAutoTrackingEnabled() {
        return autoTrackingEnabled;
    }

    /**
     * Reads the tracker's "&cd" field and logs that value as the Firebase screen name.
     */
    public final void trackCurrentScreen() {
        // manual screen tracking
        trackScreen(tracker().get("&cd"));
    }

    public void logEvent(String name, String... params) {
        final TravelguideApplication app = (TravelguideApplication) getApplicationContext();
        app.logEvent(name, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        RoboGuice.getInjector(this).injectViewMembers(this);

        super.onCreate(savedInstanceState, persistentState);

        setAnimation(getAnimation());
        AnimationUtils.startAnimation(mAnimation, this);

        setupView();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (autoTrackingEnabled) {
            trackCurrentScreen();
        }

        if (!isFinishing()) {
            this.invalidateView();
        }

    }

    @Override
    public void onStart() {
        // Runs before super.onStart. An override name turns automatic tracking off and is logged
        // once per start in place of the screen's own name. Because autoTrackingEnabled is now
        // false, onResume skips trackCurrentScreen.
        if (screenNameOverride != null) {
            setAutoTracking(false);
            trackScreen(screenNameOverride);
        } else {
            setAutoTracking(autoTrackingEnabled);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read first so that onStart, which always follows onCreate, already sees any override
        // passed in the intent.
        screenNameOverride = getIntent().getStringExtra(OVERRIDE_SCREEN_NAME);
        RoboGuice.getInjector(this).injectViewMembers(this);

        super.onCreate(savedInstanceState);

        setAnimation(getAnimation());
        AnimationUtils.startAnimation(mAnimation, this);

        setupView();
        setupData();
    }

    public void setAnimation(IntentAnimation animation) {
        mAnimation = animation;
    }

    public void trackScreen(String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, label);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        TravelguideApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public Tracker tracker() {
        TravelguideApplication application = (TravelguideApplication) getApplication();
        return application.getTracker(TrackerName.APP_TRACKER);
    }
}
