/*
 * Shows rental locations on a map, clusters them, and opens a bottom sheet for the location the
 * user taps. The map fragment is attached only after the drop-zone request answers, and its zone
 * shapes are drawn as GeoJSON layers. Once the map is ready, the activity places the from/to pins
 * and fetches locations for the visible region. Every camera stop fetches again or clears the map,
 * depending on the zoom. The ClusterListener callback must assign clusterManager before location
 * results or marker clicks arrive. selectedMarker and bitmapCache are shared by highlightMarker
 * and resetSelectedMarker, so the enlarged icon of one marker can be put back later.
 */
package nl.selvoto.travelguide.bike

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import com.caverock.androidsvg.SVGImageView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.maps.android.clustering.ClusterManager
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.bike.clustering.BikeClusterItem
import nl.selvoto.travelguide.bike.clustering.ClusterRenderer
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment
import nl.selvoto.travelguide.ui.fragment.MapImplementation
import nl.selvoto.travelguide.util.MapUtils
import org.json.JSONObject
import timber.log.Timber

class BikeLocationActivity : TravelguideBaseActivity() {

    companion object {
        const val EXTRA_FROM = "from_lat_long"
        const val EXTRA_TO = "to_lat_long"
        const val EXTRA_LAT_LNG = "lat_long"
    }

    /**
     * Zoom buckets. An integer zoom from NONE.zoomLevel to MARKERS.zoomLevel, that is 10..100,
     * shows markers, and anything below 10 shows none. The bucket value also ends each bitmap
     * cache key.
     */
    enum class DetailLevel(val zoomLevel: Int) {
        MARKERS(100),
        NONE(10),
    }

    lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * The ViewModel is created on first use, so it is not touched before setupView runs.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(BikeLocationViewModel::class.java) }
    /**
     * Assigned only from ClusterListener.onInitialized. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clusterManager: ClusterManager<BikeClusterItem>
    private var selectedMarker: Marker? = null
    /**
     * Holds marker icons keyed by getBitmapKey. highlightMarker requires an entry for the tapped
     * location, and resetSelectedMarker restores the original icon from the same entry.
     */
    private val bitmapCache: MutableMap<String, Bitmap> = mutableMapOf()
    /**
     * The three LatLng extras are read lazily from the launching intent, and each is null when its
     * extra is absent.
     */
    private val fromLatLng by lazy { intent.getParcelableExtra<LatLng>(EXTRA_FROM) }
    private val toLatLng by lazy { intent.getParcelableExtra<LatLng>(EXTRA_TO) }
    private val latLng by lazy { intent.getParcelableExtra<LatLng>(EXTRA_LAT_LNG) }
    private val mapFragment by lazy { GoogleMapFragment.newInstance(true, true) }
    /**
     * Follows the same order as the marker click listener: restore the previous icon first, then
     * enlarge the new one, keep the zoom while centring on it, and open its sheet.
     */
    private fun selectMarker(marker: Marker, location: RentalLocation) {
        resetSelectedMarker()
        highlightMarker(marker, location)
        mapFragment.moveTo(marker.position, mapFragment.zoomLevel)
        showLocationSheet(sheetBehavior, location)
    }

    override fun setupView() {
        setContentView(R.layout.activity_bike_location)

        // The map fragment is committed inside this callback, so nothing of the map appears until
        // the drop zones have been returned. commitNow attaches it synchronously.
        viewModel.getBikeDropZones { bikeDropZones ->
            val gson = Gson()

            // gson.toJson of a null stationArea yields "null", which JSONObject rejects. Such
            // entries and any other failing conversion are logged and skipped by mapNotNull.
            // The layers are drawn once the map exists; the colour goes in as 24-bit RGB.
            mapFragment.setOnInitializedListener { mapFragment.addGeoJsonLayer(bikeDropZones.data?.dropOffLocations?.mapNotNull {
                try {
                    JSONObject(gson.toJson(it?.stationArea))
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
            } ?: emptyList(),
                ContextCompat.getColor(this, R.color.bus_line_color) and 0xFFFFFF
            ) }

            supportFragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment).commitNow()
        }

        // Station locations are added before bike locations. Each addClusterItem call replaces an
        // equal item that is already present, so repeated fetches do not duplicate pins.
        viewModel.bikeLocationInfo.observe(this) { info ->
            for (marker in info.stationLocations) {
                addClusterItem(marker)
            }
            for (marker in info.bikeLocations) {
                addClusterItem(marker)
            }

            // Every result is clustered: onCameraIdle re-clusters only on a zoom change, so the
            // locations fetched after a pan would otherwise not show.
            clusterManager.cluster()
        }

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

            title = getString(R.string.bike_map_title)
        }

        // On map start the camera goes to the optional location extra at zoom 16, which falls in
        // the MARKERS bucket. The pins are then placed and the first fetch uses the visible
        // region.
        mapFragment.setOnInitializedListener {
            latLng?.run {
                mapFragment.moveCamera(LatLng(latitude, longitude), 16f)
            }

            addEndpointMarkers()

            viewModel.getLocations(mapFragment.getVisibleRegion())
        }

        mapFragment.setClusterListener(object : MapImplementation.ClusterListener {
            override fun onInitialized(clusterMgr: ClusterManager<BikeClusterItem>) {
                clusterManager = clusterMgr
            }

            override fun onClusterItemClicked(item: BikeClusterItem) {
                (clusterManager.renderer as ClusterRenderer).getMarker(item).run {
                    selectMarker(this,item.rentalLocation)
                }
            }
        })

        // Runs after every pan or zoom. Zoomed out below 10, the map is cleared and the hint is
        // shown. The from/to pins are added again because clear removes them too.
        mapFragment.setOnCameraIdleListener {
            if (detailLevel == DetailLevel.NONE) {
                findViewById<TextView>(R.id.zoomInToSeeLocationsMessage).run {
                    isVisible = true
                }

                mapFragment.clear()
                addEndpointMarkers()
            } else {
                findViewById<TextView>(R.id.zoomInToSeeLocationsMessage).run {
                    isVisible = false
                }

                // Zoomed in, the locations for the new region are fetched and the cluster manager
                // is told the camera stopped, so it can recluster.
                viewModel.getLocations(mapFragment.getVisibleRegion())
                clusterManager.onCameraIdle()
            }
        }

        // The sheet starts hidden. Hiding it by any route (swipe, back, onPause) runs the callback
        // below, which shrinks the highlighted marker back.
        sheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bikeLocationBottomSheet))
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    resetSelectedMarker()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        mapFragment.setOnMarkerClickListener { marker ->
            // Pins and cluster bubbles carry no RentalLocation tag and open nothing.
            val location = marker.tag as? RentalLocation
            // When the cluster manager consumes the click, this branch is skipped.
            if (!clusterManager.onMarkerClick(marker) && location != null) {
                resetSelectedMarker()

                highlightMarker(marker, location)

                mapFragment.moveTo(marker.position, mapFragment.zoomLevel)
                showLocationSheet(sheetBehavior, location)
            }
        }
    }

    /**
     * Each pin is added only when its extra exists. Anchor (0.5, 1.0) places the bottom centre of
     * the bitmap on the coordinate.
     */
    private fun addEndpointMarkers() {
        fromLatLng?.run {
            val from = loadBitmapResource(this@BikeLocationActivity, R.drawable.ic_from_marker)
            mapFragment.addMarker(this, from, "", 0.5f, 1.0f, false)
        }
        toLatLng?.run {
            val to = loadBitmapResource(this@BikeLocationActivity, R.drawable.ic_to_marker)
            mapFragment.addMarker(this, to, "", 0.5f, 1.0f, false)
        }
    }

    /**
     * Precondition: bitmapCache must hold the key for this location at the current detail level,
     * or the !! throws. The icon is enlarged 1.4 times, so a 40x60 bitmap becomes 56x84.
     */
    private fun highlightMarker(marker: Marker, location: RentalLocation) {
        selectedMarker = marker

        val bitmap = bitmapCache[getBitmapKey(location)]!!
        val newBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * 1.4).toInt(),
            (bitmap.height * 1.4).toInt(),
            true
        )
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap))
    }

    /**
     * The reference is cleared before the icon is restored, so a second call does nothing. A
     * non-null tag is assumed to be a RentalLocation.
     */
    private fun resetSelectedMarker() {
        selectedMarker?.also { marker ->
            selectedMarker = null
            marker.tag?.run {
                val previousLocation = this as RentalLocation
                // At NONE level nothing is cached and the map has been cleared.
                bitmapCache[getBitmapKey(previousLocation)]?.let { bitmap ->
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }
            }
        }
    }

    /**
     * The icon is taken from getMarkerBitmap, so it depends on the zoom bucket at the moment the
     * item is added.
     */
    private fun addClusterItem(location: RentalLocation) {
        val item = BikeClusterItem(
            location,
            location.latLng.latitude, location.latLng.longitude, location.name, getMarkerBitmap(location, this)
        )

        // An equal item (same position and title) already in the manager is replaced; a new one is added.
        clusterManager.removeItem(item)
        clusterManager.addItem(item)
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap. The drawable needs a
     * positive intrinsic width and height, because createBitmap rejects zero or negative sizes.
     */
    private fun loadBitmapResource(context: Context, @DrawableRes icRawResourceId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, icRawResourceId)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        drawable.draw(Canvas(bitmap))

        return bitmap
    }

    private fun showLocationSheet(behavior: BottomSheetBehavior<LinearLayout>, rentalLocation: RentalLocation) {
        // Clears the previous location's content so only one sheet layout is shown at a time.
        findViewById<LinearLayout>(R.id.bikeLocationBottomSheet).removeAllViews()

        val operatorInfo = rentalLocation.operatorInfo
        // Link precedence: the location's own deeplink, then the operator's discoveryUri, then its
        // webUri.
        val deepLink = rentalLocation.deeplink
            ?: (operatorInfo.deeplink.discoveryUri
                ?: operatorInfo.deeplink.webUri)

        // Returns null for a missing link, or when no installed activity handles ACTION_VIEW on
        // the parsed URI.
        fun resolveAppActivity(deepLink: String?): ResolveInfo? {
            val deepLinkUri = Uri.parse(deepLink ?: return null)
            return packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, deepLinkUri), 0)
        }

        val hasResolvedApp = resolveAppActivity(deepLink) != null

        // With openDirectly the button fires the deep link. Otherwise it starts the package launch
        // intent. The view is inflated without attaching and then added once, at the end.
        fun showOpenAppSheet(openDirectly: Boolean, launchIntent: Intent?, deepLink: String?) {
            layoutInflater.inflate(
                R.layout.bottom_sheet_open_app,
                findViewById<LinearLayout>(R.id.bikeLocationBottomSheet),
                false
            ).apply {
                findViewById<Button>(R.id.openTheApp).setOnClickListener { view ->
                    logEvent("open", "url", deepLink.toString())
                    if (openDirectly) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))
                    } else {
                        startActivity(launchIntent)
                    }
                }

                // The operator icon arrives asynchronously and is set on this inflated view when
                // the callback runs.
                viewModel.getOperatorIcon(this@apply.context, operatorInfo) { svg ->
                    findViewById<SVGImageView>(R.id.openTheAppIcon).setSVG(svg)
                }
                findViewById<TextView>(R.id.openTheAppOperatorName).run {
                    text = operatorInfo.operatorName
                    setTextColor(operatorInfo.textColor)
                }
                findViewById<Button>(R.id.openTheApp).setBackgroundColor(operatorInfo.color)
                findViewById<TextView>(R.id.openTheAppNumberAvailable).showNumberAvailable(operatorInfo)

                this@BikeLocationActivity.findViewById<LinearLayout>(R.id.bikeLocationBottomSheet).addView(this)
            }
        }

        // Used when no app can handle the link. Watertaxi operators get a book-online button
        // backed by moreInfoUrl and a button that only opens the dialer with ACTION_DIAL. Other
        // operators get store and more-info buttons, each hidden when its URI is missing.
        fun showDownloadAppSheet(operatorInfo: OperatorInfo, rentalLocation: RentalLocation) {
            layoutInflater.inflate(
                R.layout.bottom_sheet_download_app,
                findViewById<LinearLayout>(R.id.bikeLocationBottomSheet),
                false
            ).apply {
                fun openStore(operatorInfo: OperatorInfo, view: View) {
                    val uri = Uri.parse(operatorInfo.deeplink.storeUri ?: operatorInfo.deeplink.webUri)
                    logEvent("download", "url", uri.toString())
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }

                fun openMoreInfo(operatorInfo: OperatorInfo, view: View) {
                    val uri = Uri.parse(operatorInfo.moreInfoUrl)
                    logEvent("moreinfo", "url", uri.toString())
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }

                // Uses the same store-then-web fallback as openStore, so the button is hidden
                // exactly when openStore would have no URI.
                val storeUri = operatorInfo.deeplink.storeUri ?: operatorInfo.deeplink.webUri

                if (operatorInfo.isWatertaxi) {
                    findViewById<Button>(R.id.downloadTheAppButton).text = getString(R.string.book_online)
                    findViewById<Button>(R.id.downloadTheAppButton).setOnClickListener { view ->
                        openMoreInfo(operatorInfo, view)
                    }

                    findViewById<Button>(R.id.moreInfoButton).text = getString(R.string.watertaxi_phone)
                    findViewById<Button>(R.id.moreInfoButton).setOnClickListener { view ->
                        val uriString = getString(R.string.watertaxi_phone_uri)
                        logEvent("call", "url", uriString)
                        val intent = Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse(uriString)
                        }
                        startActivity(intent)
                    }
                } else {
                    if (storeUri == null) {
                        findViewById<Button>(R.id.downloadTheAppButton).isGone = true
                    } else {
                        findViewById<Button>(R.id.downloadTheAppButton).setOnClickListener { view ->
                            openStore(operatorInfo, view)
                        }
                    }

                    if (operatorInfo.moreInfoUrl == null) {
                        findViewById<Button>(R.id.moreInfoButton).isGone = true
                    } else {
                        findViewById<Button>(R.id.moreInfoButton).text =
                            getString(R.string.moreInfoOnBikeOperator, operatorInfo.operatorName)
                        findViewById<Button>(R.id.moreInfoButton).setOnClickListener { view ->
                            openMoreInfo(operatorInfo, view)
                        }
                    }
                }

                viewModel.getOperatorIcon(this@apply.context, operatorInfo) { svg ->
                    findViewById<SVGImageView>(R.id.downloadTheAppIcon).setSVG(svg)
                }
                findViewById<TextView>(R.id.operatorName).also {
                    it.text = operatorInfo.operatorName
                    it.setTextColor(operatorInfo.textColor)
                }
                // The name row is hidden when the location has no name.
                findViewById<TextView>(R.id.rentalLocationName).isVisible = rentalLocation.name != null
                findViewById<TextView>(R.id.rentalLocationName).text = rentalLocation.name
                findViewById<TextView>(R.id.rentalLocationName).setTextColor(operatorInfo.textColor)
                // The operator description is rendered as HTML in legacy mode.
                findViewById<TextView>(R.id.downloadAppDescription).text =
                    HtmlCompat.fromHtml(operatorInfo.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
                findViewById<TextView>(R.id.downloadAppDescription).setTextColor(operatorInfo.textColor)
                findViewById<Button>(R.id.downloadTheAppButton).setBackgroundColor(operatorInfo.color)
                findViewById<TextView>(R.id.downloadTheAppNumberAvailable).showNumberAvailable(operatorInfo)

                this@BikeLocationActivity.findViewById<LinearLayout>(R.id.bikeLocationBottomSheet).addView(this)
            }
        }

        val launchIntent = operatorInfo.deeplink.discoveryUri
            ?.replace("://", "")
            ?.run { packageManager.getLaunchIntentForPackage(this) }

        // The download sheet is shown only when both the deep link and the launch intent fail.
        // Otherwise the open sheet prefers the resolved deep link.
        if (!hasResolvedApp && launchIntent == null) {
            showDownloadAppSheet(operatorInfo, rentalLocation)
        } else {
            showOpenAppSheet(hasResolvedApp, launchIntent, deepLink)
        }

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Computed from the live zoom on every read. For example, zoom 9.8 truncates to 9 and gives
     * NONE, while 15.3 truncates to 15 and gives MARKERS.
     */
    private val detailLevel: DetailLevel get() {
        val zoom = mapFragment.zoomLevel.toInt()

        return when (zoom) {
            in DetailLevel.NONE.zoomLevel..DetailLevel.MARKERS.zoomLevel -> DetailLevel.MARKERS
            else -> DetailLevel.NONE
        }
    }

    /**
     * The view is hidden when numberAvailable is null and its text is left unchanged. With a
     * capacity, both numbers go into the formatted string.
     */
    private fun TextView.showNumberAvailable(operatorInfo: OperatorInfo) {
        isVisible = operatorInfo.numberAvailable != null

        if (operatorInfo.numberAvailable != null) {
            text = when {
                operatorInfo.capacity == null -> getString(R.string.numberAvailable, operatorInfo.numberAvailable)
                else -> getString(
                    R.string.numberAvailableAndCapacity,
                    operatorInfo.numberAvailable,
                    operatorInfo.capacity
                )
            }
        }
    }

    override fun updateView() {

    }

    override fun setupData() {

    }

    /**
     * The first back press hides an open sheet, and a second one leaves the activity.
     */
    override fun onBackPressed() {
        if (sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up navigation calls the parent's back handling directly, so it leaves even while the
            // sheet is open.
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hiding the sheet and restoring the marker before pausing means the activity resumes with no
     * selection.
     */
    override fun onPause() {
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        resetSelectedMarker()

        super.onPause()
    }

    /**
     * At MARKERS the tintable layer is tinted with the operator colour before conversion. The
     * drawable must be a LayerDrawable, or the cast throws.
     */
    private fun getMarkerBitmap(location: RentalLocation, context: Context): Bitmap = bitmapCache.getOrPut(getBitmapKey(location)) {
        when (detailLevel) {
            // The placeholder is returned without being cached
            DetailLevel.NONE -> return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

            DetailLevel.MARKERS -> {
                val drawable = ContextCompat.getDrawable(context, location.icon)!!

                (drawable as LayerDrawable).let {
                    DrawableCompat.setTint(it.findDrawableByLayerId(R.id.tintable), location.operatorInfo.color)

                    MapUtils.drawableToBitmap(it)
                }
            }
        }
    }

    /**
     * Joins icon resource, operator colour and zoom bucket. Icon 7 with colour 255 at MARKERS
     * gives "7|255|100", so each tint gets its own cached bitmap.
     */
    private fun getBitmapKey(location: RentalLocation): String = "${location.icon}|${location.operatorInfo.color}|${detailLevel.zoomLevel}"
}
