package nl.selvoto.travelguide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.selvoto.travelguide.analytics.TrackerName;
import nl.selvoto.travelguide.dagger.AppModule;
import nl.selvoto.travelguide.dagger.DaggerTravelGuideComponent;
import nl.selvoto.travelguide.dagger.NetworkModule;
import nl.selvoto.travelguide.dagger.TravelGuideComponent;
import nl.selvoto.travelguide.event.LocationUpdateEvent;
import nl.selvoto.travelguide.model.other.MemoryDataCache;

import timber.log.Timber;

/**
 * Application base that owns the single GoogleApiClient, the shared dagger component and
 * analytics. Fused location updates run only while at least one tracker is registered. Subclasses
 * supply the config and the application name.
 */
public abstract class TravelguideApplication extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static TravelGuideComponent daggerComponent;
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Each fix is reposted on the default EventBus. The same listener instance goes to both
     * request and remove, so removal matches the registration.
     */
    public LocationListener locationListener = location -> EventBus.getDefault().post(new LocationUpdateEvent(location));
    public List<GoogleApiClient.ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    public GoogleApiClient googleApiClient;
    /**
     * True from requestLocationUpdates until removeLocationUpdates; it keeps the listener from
     * being registered twice.
     */
    public boolean locationUpdatesActive;
    public MemoryDataCache memoryDataCache = new MemoryDataCache();
    public List<Object> locationTrackers = new ArrayList<>();
    public HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Forces a one-time refresh of the Firebase instance id.
     */
    public final void forceInstanceIdRefresh() {
        final SharedPreferences prefs = daggerComponent.sharedPreferences();
        // The default of -1 means the key was never stored. The refresh repeats on each start
        // until the key holds 1.
        int forceRefreshVersion = prefs.getInt("force_update_key", -1);
        if (forceRefreshVersion < 1) {
            // The instance id calls block, so they run off the main thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                        FirebaseInstanceId.getInstance().getInstanceId();
                        // Written only after both calls succeed, so after an IOException the
                        // refresh is tried again on the next onCreate.
                        prefs.edit().putInt("force_update_key", 1).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Add a tracker for location updates.
     * <p>
     * Register with this method if you're in need of the devices location updates.
     * Ensure you remember to unregister when you don't need the updates anymore to
     * conserve power!
     *
     * @param object The object requesting location updates.
     */
    public void addLocationTracker(Object object) {
        locationTrackers.add(object);
        // The googleApiClient must already be built in onCreate. If it isn't connected yet,
        // onConnected starts tracking once the connection completes.
        if (locationTrackers.size() >= 1 && googleApiClient.isConnected()) {
            startLocationTracking();
        }
    }

    /**
     * Add a listener for GoogleApi connection events.
     * <p>
     * Register with this method if you're in need of a callback to know if the GoogleApiClient is
     * connected. Ensure you remember to unregister when you don't need the callbacks anymore!
     *
     * @param connectionCallbacks The callbacks object.
     */
    public void addOnConnectionListener(GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks.add(connectionCallbacks);
        // A caller registering after the connection gets onConnected at once, with a null bundle,
        // so it doesn't miss the event.
        if (googleApiClient.isConnected())
            connectionCallbacks.onConnected(null);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * Initialize the TravelguideConfig
     */
    public abstract void initTravelguideConfig();

    public final void stopLocationTracking() {
        // Removal needs a connected client; while disconnected the flag stays true.
        if (locationUpdatesActive && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            locationUpdatesActive = false;
        }
    }

    /**
     * This method returns the GoogleApiClient that can be used within this application.
     *
     * @return GoogleApiClient instance.
     */
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public MemoryDataCache getMemoryDataCache() {
        return memoryDataCache;
    }

    /**
     * Gets the {@link Tracker} for the given name, creating it when needed.
     *
     * @return tracker
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // Trackers are cached per name, but every name gets the same config and tracking id.
        // synchronized keeps two callers from creating two trackers for one name.
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // In debug builds hits are built but not sent.
            analytics.setDryRun(BuildConfig.DEBUG);
            Tracker t = analytics.newTracker(R.xml.app_tracker);
            t.set("&tid", getString(R.string.ga_trackingId));

            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    /**
     * Returns the application name for UMP.
     */
    public String getUmpApplicationName() {
        return getApplicationName();
    }

    /**
     * Returns the application name.
     */
    public abstract String getApplicationName();

    /**
     * Log an event with optional properties.<br>
     * The number of properties must be even, because properties are passed in key/value pairs.
     *
     * @param properties Can be null. Even number of elements are key/value pairs.
     * @throws IllegalArgumentException when properties is non null and its length is odd.
     */
    public void logEvent(String name, String... properties) {
        // Example: logEvent("search", "q", "bus") logs {q=bus}. With no varargs the array is empty
        // and an empty Bundle is sent. An explicit null sends no parameters.
        if (properties != null && (properties.length % 2) != 0) {
            throw new IllegalArgumentException("Properties need to be an even number to be key/value pairs");
        }
        Bundle b = null;
        if (properties != null) {
            b = new Bundle();
            for (int i = 0; i < properties.length; i += 2) {
                String key = properties[i];
                String value = properties[i + 1];
                Timber.d("..Logging property %s: %s", key, value);
                b.putString(key, value);
            }
        }
        firebaseAnalytics.logEvent(name, b);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Tracking starts before the listeners are told about the connection. A removal skipped
        // while disconnected is done now.
        if (locationTrackers.size() == 0) {
            stopLocationTracking();
        }
        startLocationTracking();
        for (GoogleApiClient.ConnectionCallbacks connectionListener : connectionCallbacks)
            connectionListener.onConnected(bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        for (GoogleApiClient.ConnectionCallbacks connectionListener : connectionCallbacks)
            connectionListener.onConnectionSuspended(i);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, because logEvent reads this static.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Order matters: the config, then the component, then the refresh, which reads
        // sharedPreferences from the component.
        initTravelguideConfig();
        // Builds the dagger component.
        daggerComponent = DaggerTravelGuideComponent.builder()
                .appModule(new AppModule(this))
                .networkModule(new NetworkModule(getUmpApplicationName()))
                .build();

        forceInstanceIdRefresh();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect returns at once; onConnected or onConnectionFailed follows later.
        googleApiClient.connect();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices this
        // disconnect does not run.
        googleApiClient.disconnect();
    }

    /**
     * Remove a listener for GoogleApi connection events.
     *
     * @param connectionCallbacks The callbacks object.
     */
    public void removeConnectionListener(GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks.remove(connectionCallbacks);
    }

    /**
     * Remove a tracker for location updates.
     * <p>
     * Unregister with this method if you don't need the devices location updates anymore.
     *
     * @param object The object requesting location updates.
     */
    public void removeLocationTracker(Object object) {
        // remove drops a single occurrence, so an object added twice must be removed twice before
        // tracking stops.
        locationTrackers.remove(object);
        if (locationTrackers.size() == 0) {
            stopLocationTracking();
        }
    }

    /**
     * Start tracking of the current location.
     */
    public void startLocationTracking() {
        // Needs at least one tracker and the fine location permission. If either is missing
        // nothing is requested, and nothing retries until the next add or connect.
        if (locationTrackers.size() > 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
            if (!locationUpdatesActive) {
                // High accuracy, with an update every 5000 ms.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                        LocationRequest.create()
                                .setInterval(5000)
                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationListener
                );
                locationUpdatesActive = true;
            }
        }
    }
}
