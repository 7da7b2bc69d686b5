/*
 * Replaces the connection lifecycle of the client that GoogleApiClient.Builder builds. connect
 * sets a flag and schedules onConnected on the main looper for every ConnectionCallbacks the
 * client holds, disconnect clears the flag, and isConnecting is always false. Callbacks are not
 * stored here: connect finds them by reflection each time it runs. A callback registered after
 * connect is therefore not notified until connect is called again.
 */
package nl.selvoto.travelguide.testhost;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * GoogleApiClient.Builder.build() returns internal.zabe (play-services-base 18.1.0). connect() here "connects" at once:
 * it posts onConnected(null) to the ConnectionCallbacks the app registered (found in the client's event manager).
 */
@Implements(className = "com.google.android.gms.common.api.internal.zabe")
public class ShadowGoogleApiClientImpl {
    /**
     * The shadowed client instance, injected by Robolectric; callbacks() reads its private fields.
     */
    @RealObject Object real;
    private boolean connected;

    @Implementation protected void connect() {
        connected = true;
        List<GoogleApiClient.ConnectionCallbacks> callbacks = callbacks();
        Handler main = new Handler(Looper.getMainLooper());
        // Posted rather than called directly, so onConnected runs after connect() returns, once
        // the test idles the main looper.
        for (GoogleApiClient.ConnectionCallbacks cb : callbacks) main.post(() -> cb.onConnected(null));
    }
    @Implementation protected void disconnect() { connected = false; }
    @Implementation protected boolean isConnected() { return connected; }
    @Implementation protected boolean isConnecting() { return false; }

    private List<GoogleApiClient.ConnectionCallbacks> callbacks() {
        List<GoogleApiClient.ConnectionCallbacks> out = new ArrayList<>();
        try {
            for (Field f : real.getClass().getDeclaredFields()) {
                // Only fields typed com.google.android.gms.common.internal.zak are opened. Inside
                // each, every field declared exactly as ArrayList is read, and its
                // ConnectionCallbacks entries are collected once each, even when several lists
                // hold the same one.
                if (!f.getType().getName().equals("com.google.android.gms.common.internal.zak")) continue;
                f.setAccessible(true);
                Object events = f.get(real);
                for (Field g : events.getClass().getDeclaredFields()) {
                    if (g.getType() != ArrayList.class) continue;
                    g.setAccessible(true);
                    for (Object o : (ArrayList<?>) g.get(events))
                        if (o instanceof GoogleApiClient.ConnectionCallbacks && !out.contains(o)) out.add((GoogleApiClient.ConnectionCallbacks) o);
                }
            }
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        return out;
    }
}
