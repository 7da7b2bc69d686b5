/*
 * Answers both LocationServices.getFusedLocationProviderClient overloads with
 * FakeFusedLocation.client(), ignoring the Activity or Context, so the app's client-based location
 * code talks to the fake instead of Play services.
 */
package nl.selvoto.travelguide.testhost;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric shadow: LocationServices.getFusedLocationProviderClient(...) -> FakeFusedLocation.client(). */
@Implements(LocationServices.class)
public class ShadowLocationServices {
    /**
     * A static shadow, so it replaces the call for every caller in the test JVM.
     */
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) { return FakeFusedLocation.client(); }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) { return FakeFusedLocation.client(); }
}
