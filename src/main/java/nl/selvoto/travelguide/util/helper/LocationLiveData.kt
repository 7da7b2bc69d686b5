/*
 * Publishes the device location as LiveData from the fused location provider while observers are
 * active. onActive starts updates and onInactive removes them, and both use the single
 * locationCallback instance, so the removal matches the request. Each result is copied into a new
 * Location that carries only latitude and longitude. Helpers report whether the network provider
 * is off or fine-location permission is missing, and requestPermission starts updates once grantMe
 * reports the grant.
 */
package nl.selvoto.travelguide.util.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.greysonparrelli.permiso.PermisoActivity
import nl.elteren.grantMe

class LocationLiveData(private val activity: PermisoActivity) : LiveData<Location>() {

    /**
     * The client is built on first access, which is usually the first onActive, and is then
     * reused.
     */
    private val fusedLocationProviderClientLazy = lazy { LocationServices.getFusedLocationProviderClient(activity) }
    val fusedLocationProviderClient
        get() = fusedLocationProviderClientLazy.value


    @SuppressLint("MissingPermission")
    public override fun onActive() {
        super.onActive()
        startLocationUpdates()
    }

    override fun onInactive() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    fun startLocationUpdates() {
        val locationRequest = LocationRequest().apply {
            // With a 1000 m minimum displacement, a fix is delivered only after moving at least 1
            // km, and no more often than every 5 seconds.
            setSmallestDisplacement(1000f)
            fastestInterval = 5000
            interval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        // Callbacks are delivered on the looper of the thread that calls this.
        fusedLocationProviderClient.requestLocationUpdates(
                locationRequest, locationCallback, Looper.myLooper())
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A result without a last location is ignored, and the previous value stays.
            val location = locationResult.lastLocation ?: return
            value = Location("LocationLiveData").also {
                it.latitude = location.latitude
                it.longitude = location.longitude
            }
        }
    }

    /**
     * Only the network provider is checked, so the GPS setting does not affect the result.
     */
    fun isLocationDisabled(): Boolean = !(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    fun locationPermissionNotGranted(): Boolean = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED

    fun requestPermission() {
        activity.grantMe(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), {
            startLocationUpdates()
        })
    }

}
