/*
 * Records every location-update subscription made through a reflective FusedLocationProviderClient
 * proxy in shared static state, and lets a test push locations to all subscribers. client() sends
 * requestLocationUpdates to register and removeLocationUpdates to unregister, both of which edit
 * the registrations list. deliver stores the newest location in lastLocation, which
 * getLastLocation and getCurrentLocation then return. It then hands each receiver its locations
 * through the Executor chosen when it registered. Because all state is static, reset must run
 * between tests.
 */
package nl.selvoto.travelguide.testhost;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Test-side stand-in for the fused location provider (play-services-location 21.0.1). The app's
 * LocationServices.getFusedLocationProviderClient(...) returns {@link #client()} through {@link ShadowLocationServices};
 * the deprecated LocationServices.FusedLocationApi goes through {@link ShadowFusedLocationApi}. A test calls
 * {@link #deliver} and every registered LocationCallback / LocationListener gets it on its Looper or Executor.
 */
public final class FakeFusedLocation {
    private FakeFusedLocation() {}

    public static final class Registration {
        /**
         * receiver is whatever object was registered: a LocationCallback, a LocationListener or a
         * PendingIntent. executor is where deliver runs that receiver's calls.
         */
        public final LocationRequest request; public final Object receiver; final Executor executor;
        Registration(LocationRequest r, Object receiver, Executor e) { request = r; this.receiver = receiver; executor = e; }
    }

    /**
     * A copy-on-write list lets a callback that unregisters itself during deliver's loop do so
     * without a ConcurrentModificationException. The loop keeps walking the snapshot it started
     * with.
     */
    public static final List<Registration> registrations = new CopyOnWriteArrayList<>();
    public static volatile Location lastLocation;

    public static void reset() { registrations.clear(); lastLocation = null; }

    static Executor on(Looper looper) {
        // A null Looper falls back to the main looper. The callbacks then run only when that
        // looper is idled, not inside deliver.
        Handler h = new Handler(looper != null ? looper : Looper.getMainLooper());
        return h::post;
    }

    static void register(LocationRequest r, Object receiver, Executor e) { registrations.add(new Registration(r, receiver, e)); }
    /**
     * Matches by reference, so every registration of the same receiver goes at once. An unknown
     * receiver removes nothing.
     */
    static void unregister(Object receiver) { registrations.removeIf(x -> x.receiver == receiver); }

    /** Delivers locations to everyone registered (posted to their Looper/Executor: idle the looper afterwards). */
    public static void deliver(Location... locations) {
        // At least one location is required, because list.get(size - 1) reads the last element.
        List<Location> list = new ArrayList<>(Arrays.asList(locations));
        lastLocation = list.get(list.size() - 1);
        for (Registration reg : registrations) {
            // A callback gets one LocationResult holding all the locations, while a listener gets
            // one onLocationChanged per location, in order. For example, deliver(a, b) posts one
            // task to a callback but two to a listener. PendingIntent receivers match neither
            // branch and get nothing.
            if (reg.receiver instanceof LocationCallback) {
                LocationResult result = LocationResult.create(list);
                reg.executor.execute(() -> ((LocationCallback) reg.receiver).onLocationResult(result));
            } else if (reg.receiver instanceof LocationListener) {
                for (Location l : list) reg.executor.execute(() -> ((LocationListener) reg.receiver).onLocationChanged(l));
            }
        }
    }

    public static Location location(double lat, double lng) {
        Location l = new Location("fused");
        l.setLatitude(lat); l.setLongitude(lng); l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis()); l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** A FusedLocationProviderClient (an interface in 21.x) backed by the lists above. */
    public static FusedLocationProviderClient client() {
        // Dispatch is by method name only, so every overload sharing a name takes the same branch.
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
            new Class<?>[]{FusedLocationProviderClient.class}, (p, m, a) -> {
                Object[] args = a == null ? new Object[0] : a;
                switch (m.getName()) {
                    case "equals": return p == args[0];
                    case "hashCode": return System.identityHashCode(p);
                    case "toString": return "FakeFusedLocationProviderClient";
                    case "requestLocationUpdates":
                        // The overloads are told apart by the second argument. With an Executor,
                        // the receiver sits in args[2]. With a PendingIntent, the intent itself is
                        // the receiver and runs inline. Otherwise args[1] is the callback or
                        // listener and args[2] is a Looper, which may be null.
                        if (args[1] instanceof Executor) register((LocationRequest) args[0], args[2], (Executor) args[1]);
                        else if (args[1] instanceof PendingIntent) register((LocationRequest) args[0], args[1], Runnable::run);
                        else register((LocationRequest) args[0], args[1], on((Looper) args[2]));
                        return Tasks.forResult(null);
                    case "removeLocationUpdates": unregister(args[0]); return Tasks.forResult(null);
                    // Both return the location from the most recent deliver, or null before any
                    // deliver and after reset.
                    case "getLastLocation": case "getCurrentLocation": return Tasks.forResult(lastLocation);
                    case "getApiKey": return null;
                    default: return Tasks.forResult(null);   // flushLocations, setMockMode, setMockLocation, getLocationAvailability
                }
            });
    }
}
