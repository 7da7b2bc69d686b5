/*
 * Sends the GoogleApiClient-based fused location calls to FakeFusedLocation. Each request
 * registers its listener or callback there, together with the looper it is to be called on. Each
 * removal unregisters it, and getLastLocation reads the fake's shared lastLocation field. Every
 * request and removal reports success at once through an already-completed PendingResult, so
 * callers' result handlers run without a Play services connection. The GoogleApiClient argument is
 * never consulted.
 */
package nl.selvoto.travelguide.testhost;

import android.location.Location;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Deprecated LocationServices.FusedLocationApi (its implementation class is internal.location.zzau in 21.0.1). */
@Implements(className = "com.google.android.gms.internal.location.zzau")
public class ShadowFusedLocationApi {
    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient c, LocationRequest r, LocationListener l) {
        // Without an explicit looper, the updates are tied to the looper of the thread making the
        // request.
        FakeFusedLocation.register(r, l, FakeFusedLocation.on(Looper.myLooper()));
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient c, LocationRequest r, LocationListener l, Looper looper) {
        FakeFusedLocation.register(r, l, FakeFusedLocation.on(looper));
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient c, LocationRequest r, LocationCallback cb, Looper looper) {
        FakeFusedLocation.register(r, cb, FakeFusedLocation.on(looper));
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient c, LocationListener l) {
        FakeFusedLocation.unregister(l);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient c, LocationCallback cb) {
        FakeFusedLocation.unregister(cb);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
    /**
     * Read at call time, so a test that changes FakeFusedLocation.lastLocation changes the next
     * answer.
     */
    @Implementation
    protected Location getLastLocation(GoogleApiClient c) { return FakeFusedLocation.lastLocation; }
}
