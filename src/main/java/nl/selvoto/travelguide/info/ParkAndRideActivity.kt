/*
 * Shows the park-and-ride place at the coordinate passed in the intent, with a map fragment inside
 * a scroll view. Once the map is ready it shows a stop marker at that point, and each resume asks
 * the view model for the park info there. When info arrives, the text fields are filled and a
 * marker with the live place count is queued for the map. With location permission and a connected
 * client, the distance from the last known position is also shown. While the map is touched, the
 * scroll view is told not to take the gesture.
 */
package nl.selvoto.travelguide.info

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.model.newapi.ParkAndRideInfo
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment

class ParkAndRideActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_LAT_LONG = "extra_lat_long"
    }

    /**
     * The intent must carry EXTRA_LAT_LONG; if it is missing, the first access throws.
     */
    private val latLng by lazy {
        intent.getParcelableExtra<LatLng>(EXTRA_LAT_LONG)!!
    }

    private val viewModel: ParkAndRideViewModel by lazy {
        ViewModelProviders.of(this)
            .get(ParkAndRideViewModel::class.java)
    }

    private var parkAndRideMarker: Marker? = null

    private val mapFragment by lazy {
        GoogleMapFragment.newInstance(
            true,
            false
        )
    }

    /**
     * Gets the map's touch state, so a drag on the map moves the map and not the surrounding
     * ScrollView.
     */
    private fun disallowScrollInterception(disallow: Boolean) {
        findViewById<ScrollView>(R.id.scrollLayout)
            .requestDisallowInterceptTouchEvent(disallow)
    }

    /**
     * Runs from the map's initialized listener, so the fragment's map exists here; the camera then
     * centres on the stop at zoom 14.
     */
    private fun showStopMarker() {
        mapFragment.addMarker(
                latLng,
                R.drawable.ic_marker_stop_theme,
                null,
                0.5f,
                1.0f,
                true
            )?.showInfoWindow()

        mapFragment.moveCamera(latLng, 14f)
    }

    /**
     * A null rtPlaces becomes 0, which createMarkerIcon treats as "hide the number".
     */
    private fun addParkAndRideMarker(info: ParkAndRideInfo, location: LatLng) {
        val icon = R.drawable.ic_park_and_ride_oval
        val markerBitmap = createMarkerIcon(icon, info.rtPlaces ?: 0)
        // Each resume adds the marker again, so the one of the previous resume goes first.
        parkAndRideMarker?.remove()
        parkAndRideMarker = mapFragment.addMarker(
            location,
            markerBitmap,
            null,
            1.4f,
            0.4f,
            true
        )
    }

    /**
     * Builds the view off screen and reads it back as a bitmap: for example, count 12 shows "12",
     * while count 0 or below hides the text view and leaves only the icon.
     */
    private fun createMarkerIcon(
        @DrawableRes iconResId: Int,
        count: Int
    ): Bitmap {
        val appContext = applicationContext
        val customMarkerView = LayoutInflater.from(appContext).inflate(R.layout.map_ov_spot, null, false) as ViewGroup

        val textCount = customMarkerView.findViewById(R.id.txtvNumber) as TextView
        if (count <= 0)
            textCount.visibility = View.GONE
        else
            textCount.text = count.toString()

        val imageView = customMarkerView.findViewById(R.id.imgIcon) as ImageView

        @Suppress("DEPRECATION")
        imageView.setImageDrawable(resources.getDrawable(iconResId))
        // Before measure and layout the view has zero size, so its drawing cache would hold
        // nothing; UNSPECIFIED lets the layout take its natural size.
        customMarkerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        customMarkerView.layout(0, 0, customMarkerView.measuredWidth, customMarkerView.measuredHeight)
        customMarkerView.isDrawingCacheEnabled = true
        customMarkerView.buildDrawingCache()

        return customMarkerView.drawingCache
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_and_ride)

        mapFragment.setOnTouchChangedListener { disallowScrollInterception(it) }
        mapFragment.setOnInitializedListener { showStopMarker() }
        // commitNow attaches the fragment before onCreate returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.mapContainer, mapFragment)
            .commitNow()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // The info is fetched again on every resume; a null result leaves the fields as they were.
        viewModel.getParkInfoFor(latLng) { info ->
            if (info != null)
                showInfo(info)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

    private fun showInfo(info: ParkAndRideInfo) {
        findViewById<TextView>(R.id.openingsHours).text = info.openingHours
        findViewById<TextView>(R.id.tariff).text = info.fares
        // "?" shows when the live count of free places is unknown.
        findViewById<TextView>(R.id.availablePlaces).text = info.rtPlaces?.toString() ?: "?"
        findViewById<TextView>(R.id.places).text = info.places.toString()
        findViewById<TextView>(R.id.description).text = info.name

        findViewById<TextView>(R.id.availableEvPlaces).text = info.evPlaces?.toString() ?: "?"

        title = info.name

        // The park marker uses the park's own location from the info, not the intent coordinate,
        // and is added through the map's initialized listener.
        info.location?.let {
            mapFragment.setOnInitializedListener { addParkAndRideMarker(info, it) }
        }

        // Without fine location permission or a connected client, the distance field keeps
        // whatever the layout gave it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if ((application as TravelguideApplication).googleApiClient.isConnected) {
                val location = LocationServices.FusedLocationApi.getLastLocation((application as TravelguideApplication).googleApiClient)

                val destinationLocation = Location("gps")
                destinationLocation.latitude = latLng.latitude
                destinationLocation.longitude = latLng.longitude

                location?.let {
                    // distanceTo gives metres, so this is km; for example, 850 m gives 0.85 and
                    // shows "850 m", and 2600 m gives 2.6 and shows "2 km", since toInt truncates.
                    var distance = it.distanceTo(destinationLocation) / 1000.0f
                    findViewById<TextView>(R.id.distance).text =
                        if (distance < 1) {
                            "%d m".format((distance * 1000f).toInt())
                        } else {
                            "%d km".format(distance.toInt())
                        }
                }
            }
        }
    }
}
