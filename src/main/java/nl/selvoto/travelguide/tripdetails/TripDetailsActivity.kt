/*
 * Shows one trip's stops as a list and on a map, and refreshes them every ten seconds while the
 * screen is visible. setupView reads the StopDetailsModel from the intent, hands it to
 * TripDetailsViewModel and observes its LiveData for stops, shapes, GeoJSON, vehicle positions and
 * location. Each map update goes through whenMapAttached, which runs it at once or queues it in
 * pendingMapActions until the map fragment reports it is initialized. The map fragment is only
 * added after scrollLayout first lays out with a nonzero height. Shared fields (stops,
 * stopMarkers, vehiclePositions, direction, mapTouched) decide what a redraw draws and whether the
 * camera follows the route.
 */
package nl.selvoto.travelguide.tripdetails

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_stop_detail.*
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.departures.StopModel
import nl.selvoto.travelguide.extensions.toPx
import nl.selvoto.travelguide.model.Stop
import nl.selvoto.travelguide.stop.StopDetailsActivity
import nl.selvoto.travelguide.stop.StopDetailsModel
import nl.selvoto.travelguide.stop.VehiclePosition
import nl.selvoto.travelguide.ui.activity.BaseStopRouteDetailsActivity
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment
import nl.selvoto.travelguide.ui.fragment.MapImplementation
import nl.selvoto.travelguide.util.MapUtils
import nl.selvoto.travelguide.util.TripModeUtils

class TripDetailsActivity : BaseStopRouteDetailsActivity() {

    companion object {
        /**
         * Intent key whose value must be a StopDetailsModel; the cast in stopDetailsLazy fails on
         * first access if the extra is missing or of another type.
         */
        const val EXTRA_ITEM = "item"
    }

    private val stopDetails get() = stopDetailsLazy.value
    /**
     * Lazy so the intent is only read once the activity exists.
     */
    private val stopDetailsLazy = lazy<StopDetailsModel> { intent.getSerializableExtra(EXTRA_ITEM) as StopDetailsModel }
    private var refreshSubscription: Disposable? = null
    /**
     * Either "0" or "1"; the swap button toggles it and every refresh call passes it on.
     */
    private var direction = "0"
    private var stops: List<Stop> = emptyList()
    private var vehiclePositions: List<VehiclePosition> = emptyList()
    /**
     * Set on the first touch of the map; while true, new polylines or GeoJSON no longer move the
     * camera. A direction swap resets it.
     */
    private var mapTouched = false
    /**
     * The markers from the last draw are passed into each MapUtils.drawStops call and replaced by
     * its result; emptied when the map is cleared on a swap.
     */
    private var stopMarkers: List<Marker> = emptyList()

    private val mapFragment get() = mapFragmentLazy.value
    private val mapFragmentLazy = lazy { GoogleMapFragment.newInstance(true, false) }

    private val sheetBehavior get() = sheetBehaviorLazy.value
    /**
     * Lazy because bottomSheet only exists after setContentView in setupView.
     */
    private val sheetBehaviorLazy = lazy { BottomSheetBehavior.from<FrameLayout>(bottomSheet) }

    private val viewModel get() = viewModelLazy.value
    private val viewModelLazy = lazy { ViewModelProviders.of(this).get(TripDetailsViewModel::class.java) }

    private val vehiclePositionDecorator = TravelguideConfig.getInstance().vehiclePositionDecorator
    /**
     * Throttle flag for camera-move redraws; see setOnCameraMoveListener.
     */
    private var cameraUpdatePending: Boolean = false
    private val pendingMapActions: MutableList<() -> Unit> = mutableListOf()

    /**
     * Stops are redrawn after every camera move made through here.
     */
    fun moveCameraToBounds(bounds: LatLngBounds) {
        mapFragment.moveCamera(bounds, 48)
        stopMarkers = MapUtils.drawStops(resources, mapFragment, stops, true, stopMarkers)
    }

    /**
     * A null item is ignored; a missing stopId becomes "" and routeId is -1 because no route is
     * known here.
     */
    private fun onTripItemClicked(item: TripModel?) {
        if (item != null) {
            val stopModel = item.let {
                StopModel(
                    stopId = it.stopId ?: "",
                    name = it.name,
                    location = it.location,
                    distance = null,
                    routeId = -1,
                    direction = null,
                    occupancy = it.occupancy,
                    headSign = it.name,
                    route = null,
                    routeName = stopDetails.name
                )
            }
            startActivity(Intent(this, StopDetailsActivity::class.java).putExtra(StopDetailsActivity.EXTRA_ITEM, stopModel))
        }
    }

    private fun setupMapListeners() {
        // The map stays invisible until fadeInMapContainer runs after the first route geometry is
        // drawn.
        mapContainer.alpha = 0f
        mapFragment.setOnInitializedListener {
            pendingMapActions.forEach { it.invoke() }
        }
        mapFragment.setOnTouchChangedListener {
            // While a finger is on the map, the scrolling parent must not intercept, so drags pan
            // the map instead of scrolling the page.
            scrollLayout.requestDisallowInterceptTouchEvent(it)
            if (it) {
                mapTouched = true
            }
        }

        mapFragment.setOnCameraMoveListener {
            // Only the first move event schedules a redraw 500 ms later, and moves inside that
            // window are dropped. A drag sending 30 events in 400 ms gives one redraw of vehicles
            // and stops.
            if (cameraUpdatePending.not()) {
                cameraUpdatePending = true
                Handler().postDelayed({
                    cameraUpdatePending = false
                    whenMapAttached {
                        vehiclePositionDecorator.drawVehiclePositions(this, mapFragment, vehiclePositions, mapFragment.zoomLevel)
                        stopMarkers = MapUtils.drawStops(resources, mapFragment, stops, true, stopMarkers)
                    }
                }, 500)
            }
        }

        whenMapAttached {
            disableZoomControls(mapFragment)
        }

        // Hides the soft keyboard; with no focused view the token passed is null.
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // check if no view has focus:
        val v = this.currentFocus
        inputManager.hideSoftInputFromWindow(v?.windowToken, 0)

        scrollLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Wait for a real layout pass, since two thirds of zero would give the map no
                // height.
                if (scrollLayout.height == 0) {
                    return
                }
                // Integer division comes first: a height of 1000 gives 1000 / 3 = 333, then 666.
                mapContainer.layoutParams.height = scrollLayout.height / 3 * 2
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener makes this body run once; otherwise every later layout
                    // would add the fragment again.
                    scrollLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    scrollLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                // commitNow attaches the fragment synchronously, so its initialization can flush
                // pendingMapActions soon after.
                supportFragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment).commitNow()
            }
        })
    }

    /**
     * Runs the block now if the map fragment is attached, otherwise queues it for the initialized
     * listener.
     */
    private fun whenMapAttached(block: () -> Unit) {
        if (mapFragment.isAttached()) {
            block()
        } else {
            pendingMapActions.add(block)
        }
    }

    /**
     * Reposts itself until constraintLayout has been measured, then turns the zoom buttons off.
     */
    private fun disableZoomControls(mapFragment: MapImplementation) {
        if (constraintLayout.measuredHeight == 0) {
            constraintLayout.post { disableZoomControls(mapFragment) }
            return
        }

        mapFragment.setZoomControlsEnabled(false)
    }

    private fun fadeInMapContainer() {
        // Only fades in on the first reveal, so later redraws do not restart the animation.
        if (mapContainer.alpha == 0f) {
            mapContainer.animate().alpha(1f).setDuration(100)
        }
    }

    /**
     * Builds the bounding box of every point in every path. Points (52.0, 4.3) and (52.1, 4.5)
     * give corners (52.1, 4.5) and (52.0, 4.3). If all paths are empty the camera is not moved,
     * and whenever processedAnyPath is true all four bounds were set, so the !! below cannot fail.
     */
    private fun zoomToPolylines(polylines: ArrayList<List<LatLng>>) {
        var maxLat: Double? = null
        var minLat: Double? = null
        var maxLon: Double? = null
        var minLon: Double? = null
        var processedAnyPath = false
        polylines.forEach {
            it.forEach { point ->
                maxLat = maxLat?.let { max(point.latitude, it) } ?: point.latitude
                minLat = minLat?.let { min(point.latitude, it) } ?: point.latitude
                maxLon = maxLon?.let { max(point.longitude, it) } ?: point.longitude
                minLon = minLon?.let { min(point.longitude, it) } ?: point.longitude
                processedAnyPath = true
            }
        }
        if (processedAnyPath) {
            moveCameraToBounds(LatLngBounds.Builder()
                    .include(LatLng(maxLat!!, maxLon!!))
                    .include(LatLng(minLat!!, minLon!!))
                    .build())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes the activity; the item is still passed to super.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        // The first tick fires immediately, then every 10 seconds, and each is handled on the main
        // thread.
        refreshSubscription = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.refresh(direction)
                }
        super.onStart()
    }

    override fun onStop() {
        // Stops polling while the activity is not visible; onStart starts a new subscription.
        refreshSubscription?.dispose()
        super.onStop()
    }

    override fun setupView() {
        super.setupView()

        // Must come before anything that touches synthetic views such as bottomSheet.
        setContentView(R.layout.activity_stop_detail)

        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        viewModel.setItem(stopDetails)

        mapFragment.setOnMapPopupClickListener {
            // Only markers tagged with a Stop open stop details; a marker without a tag is
            // ignored.
            if (it.tag == null) {
                return@setOnMapPopupClickListener
            }
            val stop = it.tag as Stop
            val details = stop.let {
                StopModel(
                    stopId = it.stopId ?: "",
                    name = it.name,
                    location = it.location(),
                    distance = null,
                    routeId = -1,
                    direction = null,
                    occupancy = null,
                    headSign = it.name,
                    route = null,
                    routeName = stopDetails.name
                )
            }
            startActivity(Intent(this, StopDetailsActivity::class.java).putExtra(StopDetailsActivity.EXTRA_ITEM, details))
        }

        // Set before getLineDetails(direction) below so the first load uses the direction from the
        // intent.
        direction = stopDetails.direction ?: "0"

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_ab_up_compat)
        }

        val translatedModeLabel = stopDetails.route?.routeType?.let { getString(TripModeUtils.getModeNameResource(it)) }
        // The view model's title is parsed as HTML, using the flagged API on Android N and later.
        title = "$translatedModeLabel " + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(viewModel.screenTitle, Html.FROM_HTML_MODE_LEGACY) else {
            @Suppress("DEPRECATION")
            Html.fromHtml(viewModel.screenTitle)
        }

        swap_layout.visibility = if (viewModel.swappable()) View.VISIBLE else View.GONE
        swap_layout.setOnClickListener {
            // Does nothing when the trip has no opposite direction.
            if (viewModel.hasOppositeDirection.not()) {
                return@setOnClickListener
            }
            // Clears old geometry and markers and lets the camera follow the new route again
            // before loading the other direction.
            mapFragment.clear()
            stopMarkers = emptyList()
            mapTouched = false
            direction = if (direction == "0") "1" else "0"
            viewModel.refresh(direction)
        }
        setupMapListeners()

        if (stopDetails.tripIsCanceled()) {
            canceledAlert.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(this, R.drawable.ic_warning_round),
                null, null, null)
            // Converts 16 to pixels through the toPx extension.
            canceledAlert.compoundDrawablePadding = 16.toPx
            canceledAlert.visibility = View.VISIBLE
        }
        viewModel.location.observe(this) { location: LatLng? ->
            location?.let {
                whenMapAttached {
                    val marker = mapFragment.addMarker(location, R.drawable.ic_marker_stop_theme, null, 0.5f, 1f, true)
                    marker?.showInfoWindow()
                }
            }
        }

        viewModel.getLineDetails(direction).observe(this) { trips: List<TripModel>? ->
            destination.text = getString(R.string.direction_to, viewModel.headSign)
            swapIcon.visibility = if (viewModel.hasOppositeDirection) View.VISIBLE else View.GONE
            trips?.let {
                // Each TripModel becomes a Stop holding only position, id and name, for
                // MapUtils.drawStops.
                val stops = it.map {
                    Stop(it.location.latitude, it.location.longitude).also {stop ->
                        stop.mStopId = it.stopId
                        stop.name = it.name
                    }
                }
                this.stops = stops
                // Collects each trip's route, nulls included, for the alert banner.
                setupAlerts(ArrayList<nl.selvoto.travelguide.model.newapi.Route?>().apply { it.forEach { add(it.route) } }, false, false)

                whenMapAttached {
                    stopMarkers = MapUtils.drawStops(resources, mapFragment, stops, true, stopMarkers)
                }

                // Rows are only clickable when the details carry no operationDate.
                recyclerView.adapter = TripDetailsAdapter(it,
                        if (stopDetails.operationDate == null) ::onTripItemClicked
                        else null
                )
                // -1 when no row is highlighted, and then no scroll is made.
                val scrollToIndex = it.indexOfFirst { it.highlight }

                if (scrollToIndex >= 0) {
                    whenMapAttached {
                        recyclerView.scrollToPosition(scrollToIndex)
                    }
                }
                // Ends the pull-to-refresh spinner once data has arrived.
                swipeRefreshLayout.isRefreshing = false
            }
        }
        viewModel.shapeIds.observe(this) { shapeIds ->
            shapeIds?.let {
                // Drops this activity's observers from the returned LiveData before observing it,
                // so one returned LiveData never gets a second observer from here.
                viewModel.getPolyLines(shapeIds).also { it.removeObservers(this) }.observe(this) { polyLines ->
                    polyLines?.let {
                        whenMapAttached {
                            // With no paths nothing is drawn and the map container stays hidden.
                            if (polyLines.size == 0) {
                                return@whenMapAttached
                            }

                            mapFragment.drawPolylines(polyLines, true, viewModel.getLineColor(this@TripDetailsActivity))
                            if (mapTouched.not()) {
                                zoomToPolylines(polyLines)
                            }
                            fadeInMapContainer()
                        }
                    }
                }
            }
        }
        viewModel.geoJsonLayer.observe(this) { geoJsonFeatures ->
            geoJsonFeatures?.let {
                whenMapAttached {
                    val bounds = mapFragment.addGeoJsonLayer(geoJsonFeatures, viewModel.getLineColor(this@TripDetailsActivity))
                    // The camera moves and the map fades in only if the user has not touched the
                    // map and the layer gave bounds.
                    if (mapTouched.not() && bounds != null) {
                        fadeInMapContainer()
                        moveCameraToBounds(bounds)
                    }
                }
            }
        }
        viewModel.vehiclePositions.observe(this) { vehiclePositions ->
            whenMapAttached {
                // Keeps the last non-null list for the throttled camera-move redraw, while the
                // current value, even null, is still drawn.
                if (vehiclePositions != null) {
                    this.vehiclePositions = vehiclePositions
                }
                vehiclePositionDecorator.drawVehiclePositions(this@TripDetailsActivity, mapFragment, vehiclePositions, mapFragment.zoomLevel)
            }
        }

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_ab_up_compat)
        }

        // Pull-to-refresh reloads the current direction right away, outside the ten-second polling
        // cycle.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh(direction)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun setupData() {
    }

    override fun updateView() {
    }
}
