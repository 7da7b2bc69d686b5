/*
 * Makes both isGooglePlayServicesAvailable overloads answer ConnectionResult.SUCCESS, so code that
 * checks for Play services before using them takes its normal path under Robolectric.
 */
package nl.selvoto.travelguide.testhost;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has Play services: under Robolectric the real check answers SERVICE_INVALID.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
