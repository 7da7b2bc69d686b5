/*
 * Shows the departures of one stop, or of one line at a stop, passed in as a StopModel extra,
 * together with a map, nearby bikes and park-and-ride info. setupView hands the stop to
 * stopDetailsViewModel and adds the map fragment. Only after the map reports it is initialized are
 * the observers attached that fill the departure list and draw vehicles, polylines and GeoJSON.
 * While the activity is started, an RxJava interval refreshes the view model every ten seconds,
 * and swipe-to-refresh does the same on demand. One bottom sheet holds either the transfer-request
 * view or a no-location view, and the options menu toggles the saved stop and notifications,
 * asking for login when the view model refuses.
 */
package nl.selvoto.travelguide.stop

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_stop_detail.*
import kotlinx.android.synthetic.main.activity_stop_detail.view.*

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.bike.BikeLocationActivity
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.departures.DepartureTimesViewModel
import nl.selvoto.travelguide.departures.StopModel
import nl.selvoto.travelguide.departures.constructBikesMopedsWatertaxiAroundText
import nl.selvoto.travelguide.info.ParkAndRideActivity
import nl.selvoto.travelguide.info.ParkAndRideViewModel
import nl.selvoto.travelguide.repositories.TransferInfo
import nl.selvoto.travelguide.tripdetails.TripDetailsActivity
import nl.selvoto.travelguide.ui.activity.BaseStopRouteDetailsActivity
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment
import nl.selvoto.travelguide.ui.fragment.MapImplementation
import nl.selvoto.travelguide.util.helper.LocationLiveData


/**
 * Period in seconds of the interval started in onStart.
 */
private const val timeout = 10L

/**
 * Shows the selected bus's departure time in the transfer sheet as 24-hour hour:minute, e.g.
 * 14:05.
 */
private val timeFormat = SimpleDateFormat("HH:mm")


class StopDetailsActivity : BaseStopRouteDetailsActivity() {

    private val parkAndRideViewModel: ParkAndRideViewModel by lazy { ViewModelProviders.of(this).get(ParkAndRideViewModel::class.java) }
    private val departureTimesViewModel: DepartureTimesViewModel by lazy { ViewModelProviders.of(this).get(DepartureTimesViewModel::class.java) }

    // Required extra. The cast throws if EXTRA_ITEM is missing or holds another type.
    private val stopModel by lazy { intent.getSerializableExtra(EXTRA_ITEM) as StopModel }

    // Optional extra. When it is present, setupView opens the sheet already showing this
    // transfer's status.
    private val transferStatus by lazy { intent.getSerializableExtra(EXTRA_SHOW_TRANSFER_STATUS) as TransferInfo? }

    private val vehiclePositionDecorator = TravelguideConfig.instance.vehiclePositionDecorator

    // A missing stop location falls back to 0.0, 0.0. The map, marker, bike lookup and
    // park-and-ride lookup all use this value.
    private val stopLatLng by lazy { LatLng(stopModel.location?.latitude ?: 0.0, stopModel.location?.longitude ?: 0.0) }

    private val mapFragment by lazy { GoogleMapFragment.newInstance(true, false) }

    // Lazy because bottomSheet only exists after setContentView has run in setupView.
    private val sheetBehavior by lazy { BottomSheetBehavior.from(bottomSheet) }

    // A tap on a transfer icon goes to onTransferRequested, and a tap on a row goes to the view
    // model's onStopSelected.
    private val stopDetailsAdapter by lazy { StopDetailsAdapter(::onTransferRequested) { stopDetailsViewModel.onStopSelected(it) } }

    // Kept so that onStop can end the refresh started in onStart.
    private var refreshSubscription: Disposable? = null

    // Sorted short names of the routes that serve this stop, shown on the stop marker. The value
    // is null until the first stop list arrives.
    private var routeNames: List<String>? = null

    // Latest device location. A transfer request needs it, and the no-location sheet is shown
    // while it is null.
    private var lastLocation: Location? = null

    // Kept so that updateStopMarker can remove the old marker before it adds a new one.
    private var stopMarker: Marker? = null

    lateinit var locationLiveData: LocationLiveData

    // True for any sheet state other than hidden, including collapsed.
    private val bottomSheetShown
        get() = sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN

    override fun setupView() {
        super.setupView()

        setContentView(R.layout.activity_stop_detail)

        locationLiveData = LocationLiveData(this)

        // Starts with the sheet hidden. If the sheet already reads as hidden, this call does
        // nothing.
        setSheetExpanded(false)

        swap_layout.visibility = View.GONE

        bikeLayout.run {
            // The bike lookup is centred on the stop, not on the device.
            val latLng = Location("manual").apply {
                latitude = stopLatLng.latitude
                longitude = stopLatLng.longitude
            }

            // This only records the location. It is read later, when a transfer is requested.
            locationLiveData.observe(this@StopDetailsActivity) {
                lastLocation = it
            }

            // A null result leaves the bike row unchanged.
            departureTimesViewModel.getNearbyBikes(latLng) { result ->
                result ?: return@getNearbyBikes

                // Views are updated inside runOnUiThread, so this works whichever thread delivers
                // the result.
                this@StopDetailsActivity.runOnUiThread {

                    this.visibility = View.VISIBLE
                    bikeText.text = bikeLayout.context.constructBikesMopedsWatertaxiAroundText(result)
                    bikeDistance.text = result.distance
                    bikeIcon.setImageResource(result.icon)

                    // Opens the bike map centred on the stop, passed under the "lat_long" key.
                    bikeLayout?.setOnClickListener {
                        val intent = Intent(this@StopDetailsActivity, BikeLocationActivity::class.java)
                        intent.putExtra("lat_long", stopLatLng)
                        startActivity(intent)
                    }
                }
            }
        }

        webTicketButton.setOnClickListener(::onWebTicketClicked)

        // Park-and-ride is looked up only when the config enables it. The info layout and button
        // appear only when a non-null result comes back.
        if (TravelguideConfig.instance.hasOVBikeAndPR()) {
            parkAndRideViewModel.getParkInfoFor(stopLatLng) {

                if (it != null) {
                    infoLayout.visibility = View.VISIBLE
                    parkAndRideButton.visibility = View.VISIBLE
                    parkAndRideButton.setOnClickListener {
                        val intent = Intent(this, ParkAndRideActivity::class.java)
                        intent.putExtra("extra_lat_long", stopLatLng)
                        startActivity(intent)
                    }
                }
            }
        }

        // Gives the view model this stop. The routes, stops and other LiveData observed below and
        // in setupObservers come from it.
        stopDetailsViewModel.set(stopModel)

        // When a transfer status was passed in, the sheet opens straight on the result view. Null
        // fields become empty strings, and isConfirmed picks the title and whether cancel is
        // shown.
        transferStatus?.let {
            showTransferSuccess(it.busNumberFrom ?: "", it.requestedWhen ?: "", it.busNumberTo ?: "", it.departureTime ?: "", it.isConfirmed)
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        stopDetailsViewModel.routes.observe(this) {
            it?.let {
                setupAlerts(it, true, stopModel.lineSelected)
            }
        }

        // While the map is being touched, the scroll parent is told not to intercept, so map
        // gestures do not scroll the page.
        mapFragment.setOnTouchChangedListener { scrollLayout.requestDisallowInterceptTouchEvent(it) }
        // Work that needs the map waits for initialization: the camera moves to the stop at zoom
        // 14, then the marker is added, then the observers that draw on the map and fill the list
        // are attached.
        mapFragment.setOnInitializedListener {
            mapFragment.moveCamera(LatLng(stopLatLng.latitude, stopLatLng.longitude), 14f)
            updateStopMarker()
            setupObservers(mapFragment)
        }

        title = stopModel.name

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_ab_up_compat)
        }

        stopDetailsViewModel.onError.observe(this) { showErrorDialog(it) }

        // commitNow attaches the fragment synchronously. Both map listeners are registered before
        // this point.
        supportFragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment).commitNow()

        // Only the layout manager is set here. The adapter is attached in setupObservers, after
        // the map is ready.
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun setupData() {
    }

    override fun updateView() {
    }

    // Null messages are ignored. Title and message are each optional, and OK finishes the activity
    // only when finishScreen is set.
    private fun showErrorDialog(message: ErrorMessage?) {
        message ?: return

        AlertDialog.Builder(this).apply {
            message.title?.let { setTitle(it) }
            message.message?.let { setMessage(it) }
            setPositiveButton(R.string.ok) { _, _ ->
                if (!message.finishScreen) return@setPositiveButton
                finish()
            }
            show()
        }
    }

    private fun onRefreshRequested() {
        stopDetailsViewModel.refresh(this)
    }

    private fun onWebTicketClicked(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_ticket_app_reference))))
    }

    // The first interval tick fires at once, so data reloads on every start. A new subscription is
    // created on each start and disposed in onStop.
    override fun onStart() {
        // Periodically refresh the stop details while the screen is visible
        refreshSubscription = Observable.interval(0, timeout, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onRefreshTick(it) }

        super.onStart()
    }

    // The tick count is ignored. Each tick makes the same refresh call as swipe-to-refresh.
    private fun onRefreshTick(tick: Long) {
        stopDetailsViewModel.refresh(this)
    }

    override fun onStop() {
        refreshSubscription?.dispose()

        super.onStop()
    }

    // If the sheet is in any state other than hidden, Back only hides it. A second press leaves
    // the screen.
    override fun onBackPressed() {
        if (bottomSheetShown) {
            setSheetExpanded(false)
        } else super.onBackPressed()
    }

    // The notification toggle is visible only for route details. The star reflects whether the
    // stop is saved, and the favoriteLines observer keeps the notification check and icon in step
    // with the view model.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.stop_details, menu)

        val saveItem = menu.findItem(R.id.mnStar)
        val notificationsItem = menu.findItem(R.id.notifications)
        notificationsItem.isVisible = stopDetailsViewModel.areRouteDetails()

        saveItem.isChecked = stopDetailsViewModel.isSavedStop(stopModel)
        saveItem.icon = AppCompatResources.getDrawable(this, if (saveItem.isChecked) R.drawable.heart_full else R.drawable.ic_heart_add)

        stopDetailsViewModel.favoriteLines.observe(this) {
            notificationsItem.isChecked = stopDetailsViewModel.hasNotificationsEnabled()
            updateNotificationIcon(notificationsItem)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.mnStar -> {
                // The check is toggled first. updateFavoriteIcon then saves or removes the stop,
                // and it may turn the check back off.
                item.isChecked = !item.isChecked
                updateFavoriteIcon(item)
            }
            R.id.notifications -> {
                item.isChecked = !item.isChecked
                updateNotificationIcon(item)
                // A false return turns the toggle back off and asks for login. Separately, a false
                // value in the callback shows a connection-error snackbar on the main thread.
                if (!stopDetailsViewModel.subscribeForNotifications(stopModel, item.isChecked) {
                        if (!it) {
                            this@StopDetailsActivity.runOnUiThread {
                                Snackbar.make(constraintLayout, getString(R.string.connection_error), Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }) {
                    item.isChecked = false
                    updateNotificationIcon(item)
                    showLoginNeededDialog()
                }
            }
        }

        // Home finishes the activity. For every item, the result of super is returned.
        return super.onOptionsItemSelected(item)
    }

    // Called first with null options to show a loading state, then again with the fetched options.
    // Each call resets the sheet to the selection view: cancel shown, list shown and opaque, close
    // button hidden.
    private fun showTransferOptions(stopName: String, item: StopDetailsModel?, options: List<TransferItem>?) {

        requestTransferSheet.apply {

            busNumberTo.text = item?.route?.routeShortName

            item?.let {
                // departureTime is taken as seconds and multiplied by 1000 for Date, e.g. 60
                // becomes 60000 ms.
                busTimeTo.text = timeFormat.format(Date(item.departureTime * 1000))
            }

            cancel.visibility = View.VISIBLE
            loading.visibility = if (options != null) View.GONE else View.VISIBLE
            optionsList.alpha = 1f
            cancel.text = getString(R.string.cancel)

            closeButton.visibility = View.GONE
            optionsList.visibility = View.VISIBLE

            cancel.setOnClickListener(::onRequestTransferCancelled)
            close.setOnClickListener(::onRequestSheetCloseClicked)
            closeButton.setOnClickListener(::onRequestSheetButtonClosed)

            transferDescription.text = getString(R.string.transfer_request_which_bus, stopName)

            // Null options give an empty list. Picking an option sends the request. On success,
            // the sheet switches to the result view, reusing the to-bus texts already shown, and
            // the list fades out and becomes INVISIBLE.
            optionsList.adapter = TransferOptionsAdapter(options ?: emptyList()) {
                stopDetailsViewModel.requestTransfer(it, stopModel) { error ->
                    if (error.noError) {
                        showTransferSuccess(it.busNumber, it.time, busNumberTo.text.toString(), busTimeTo.text.toString())

                        optionsList.animate().alpha(0f).withEndAction { optionsList.visibility = View.INVISIBLE }
                    } else {
                        // On failure, only a snackbar is shown, and the selection view stays as it
                        // is.
                        Snackbar.make(this@StopDetailsActivity.coordinatorLayout, getString(R.string.transfer_not_possible), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // Switches the sheet to its result view: it hides the no-location view, fills both buses,
    // hides the spinner and shows the close button. When showCancel is true, the success title is
    // used and cancel is hidden. When it is false, the in-progress title is used and cancel stays
    // visible, now wired to cancel the transfer.
    private fun showTransferSuccess(busNumberFrom: String, busTimeFrom: String, busNumberTo: String, busTimeTo: String, showCancel: Boolean = false) {
        setNoLocationSheetVisible(false)
        requestTransferSheet.apply {
            cancel.text = getString(R.string.cancel_transfer)
            this.busNumberFrom.text = busNumberFrom
            this.busTimeFrom.text = busTimeFrom
            this.busNumberTo.text = busNumberTo
            this.busTimeTo.text = busTimeTo
            closeButton.visibility = View.VISIBLE

            loading.visibility = View.GONE

            title.text = getString(if (showCancel) R.string.transfer_request_success_title else R.string.transfer_request_in_progress_title)
            transferDescription.text = getString(R.string.transfer_request_success_description)

            cancel.setOnClickListener(::onTransferDialogCancelled)
            cancel.visibility = if (showCancel) View.GONE else View.VISIBLE

            close.setOnClickListener(::onTransferSheetCloseClicked)
            closeButton.setOnClickListener(::onTransferSheetButtonClosed)
        }
    }

    // Replaces the marker so that its text follows routeNames, joined with ", " (e.g. "2, 12"), or
    // null before the first stop list arrives.
    private fun updateStopMarker() {
        stopMarker?.remove()
        stopMarker = mapFragment.addMarker(stopLatLng, R.drawable.ic_marker_stop_theme, stopModel.name, 0.5f, 1.0f, true, routeNames?.joinToString(", "))
        stopMarker?.showInfoWindow()
    }

    // Opens the sheet at once in its loading state. With a known location, it requests transfer
    // options and refills the sheet when they arrive. Without one, it shows the no-location view,
    // whose buttons hide the sheet or ask for location permission.
    private fun onTransferRequested(item: StopDetailsAdapter.Item) {
        setSheetExpanded(true)

        val name = item.stopDetailsModel?.name ?: "???"
        showTransferOptions(name, item.stopDetailsModel, null)

        val location = lastLocation
        if (location != null) {
            setNoLocationSheetVisible(false)
            stopDetailsViewModel.getTransferFor(location, item.stopDetailsModel!!) {
                showTransferOptions(name, item.stopDetailsModel, it)
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            setNoLocationSheetVisible(true)
            
            noLocationSheet.cancel.setOnClickListener(::onNoLocationCancelClicked)
            noLocationSheet.shareLocationButton.setOnClickListener(::onShareLocationClicked)
        }

        // The sheet is expanded in both branches. The callback above sets EXPANDED again, which
        // reopens the sheet if it was hidden while the options loaded.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Exactly one of the two views inside the bottom sheet is visible at a time.
    private fun setNoLocationSheetVisible(show: Boolean) {
        requestTransferSheet.visibility = if (show) View.GONE else View.VISIBLE
        noLocationSheet.visibility = if (show) View.VISIBLE else View.GONE
    }

    // This handler and the other close handlers below only hide the sheet.
    private fun onTransferSheetCloseClicked(view: View) {
        setSheetExpanded(false)
    }

    private fun onTransferSheetButtonClosed(view: View) {
        setSheetExpanded(false)
    }

    private fun onTransferDialogCancelled(view: View) {
        cancelTransfer()
    }

    private fun onRequestTransferCancelled(view: View) {
        cancelTransfer()
    }

    private fun onRequestSheetCloseClicked(view: View) {
        setSheetExpanded(false)
    }

    private fun onRequestSheetButtonClosed(view: View) {
        setSheetExpanded(false)
    }

    private fun onNoLocationCancelClicked(view: View) {
        setSheetExpanded(false)
    }

    // Nothing retries after permission is granted. Once a location arrives, the user has to tap
    // the transfer icon again.
    private fun onShareLocationClicked(view: View) {
        setSheetExpanded(false)
        locationLiveData.requestPermission()
    }

    // Hides the sheet, then asks the view model to cancel the transfer.
    private fun cancelTransfer() {
        setSheetExpanded(false)
        stopDetailsViewModel.cancelTransfer()
    }

    // Returns early when the sheet is already in the requested state. Because shown means any
    // non-hidden state, a collapsed sheet counts as expanded, and setSheetExpanded(true) leaves it
    // collapsed.
    private fun setSheetExpanded(expanded: Boolean) {

        if (expanded == bottomSheetShown) {
            return
        }

        sheetBehavior.state = if (expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN
    }

    // Runs once the map is initialized. Stop names are sorted by length, then naturally, e.g. "2"
    // < "10" < "N1".
    private fun setupObservers(googleMapFragment: MapImplementation) {
        stopDetailsViewModel.vehiclePositions.observe(this) {
            onVehiclePositionsChanged(googleMapFragment, it)
        }

        stopDetailsViewModel.polyLines.observe(this) { polylines ->
            polylines?.let {
                googleMapFragment.drawPolylines(ArrayList(it.first), true, it.second)
            }
        }

        stopDetailsViewModel.geoJsonLayer.observe(this) { geoJsonLayer ->
            geoJsonLayer?.let {
                googleMapFragment.addGeoJsonLayer(it.first, it.second)
            }
        }

        // The adapter is attached before the stops observer, so the first list it delivers has a
        // target.
        recyclerView.adapter = stopDetailsAdapter

        stopDetailsViewModel.stops.observe(this) {
            onStopsLoaded(compareBy<String> { it.length }.then(naturalOrder()), it)
        }

        stopDetailsViewModel.showLineDetails.observe(this) {
            onShowLineDetails(it)
        }

        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
    }

    // Only vehicles whose realtimeTripId matches a departure now in the list are drawn. A null
    // position list passes an empty list to the decorator.
    private fun onVehiclePositionsChanged(googleMapFragment: MapImplementation, positions: List<VehiclePosition>?) {
        val main = ArrayList<VehiclePosition>()

        positions?.let {
            for (position in it) {
                if (stopDetailsAdapter.items.any { it.stopDetailsModel?.realtimeTripId == position.realtimeTripId }) {
                    main.add(position)
                }
            }
        }

        vehiclePositionDecorator.drawVehiclePositions(this, googleMapFragment, main)
    }

    // A null list is ignored, and the refresh spinner is left as it is. For example, ["12", null,
    // "2", "12"] becomes ["12", null, "2"] after distinct, then ["12", "2"] after filterNotNull,
    // then ["2", "12"] after sorting.
    private fun onStopsLoaded(compareBy: Comparator<String>, items: List<StopDetailsModel>?) {
        items?.let { stops ->
            routeNames = stops.map { it.route?.routeShortName }.distinct().filterNotNull().sortedWith(compareBy)
            updateStopMarker()

            // The stop's own routeName decides which departures go to the top, followed by a
            // header.
            stopDetailsAdapter.updateItems(stops, stopModel.routeName, stopModel.stopId)
            swipeRefreshLayout.isRefreshing = false
        }
    }

    companion object {
        const val EXTRA_ITEM = "item"
        const val EXTRA_SHOW_TRANSFER_STATUS = "show_transfer_status"
    }

    // For route details, this opens TripDetailsActivity for the tapped departure. Otherwise it
    // opens another instance of this activity for that stop and line. The new StopModel has no
    // distance, departures or routes, and its line identifiers come from item.route.
    private fun onShowLineDetails(item: StopDetailsModel?) {
        item?.let {
            if (stopDetailsViewModel.areRouteDetails()) {
                val intent = Intent(this@StopDetailsActivity, TripDetailsActivity::class.java)
                intent.putExtra(TripDetailsActivity.EXTRA_ITEM, it)
                startActivity(intent)
            } else {
                val stop = StopModel(
                    stopId = item.id,
                    name = item.name,
                    location = item.location,
                    distance = null,
                    departures = emptyList(),
                    routes = emptyList(),
                    routeId = item.routeId,
                    direction = item.direction,
                    occupancy = item.occupancy,
                    realtimeTripId = item.realtimeTripId,
                    headSign = item.headSign,
                    route = item.route,
                    linePlanningsNumber = item.route?.linePlanningNumber,
                    dataOwner = item.route?.dataownerCode,
                    routeName = item.route?.routeShortName,
                    lineSelected = item.lineSelected
                )
                val intent = Intent(this@StopDetailsActivity, StopDetailsActivity::class.java)
                intent.putExtra("override_screen_name", "Halte-lijn detail scherm")
                intent.putExtra(EXTRA_ITEM, stop)
                startActivity(intent)
            }
        }
    }

    private fun updateNotificationIcon(item: MenuItem) {
        val icon = when (item.isChecked) {
            true -> R.drawable.ic_menu_notification
            false -> R.drawable.ic_menu_notification_off
        }

        item.icon = ContextCompat.getDrawable(this, icon)
    }
    
    // Called after the check has been toggled. Checking tries addToSavedStops, and a false return
    // unchecks the item and prompts for login. Unchecking removes the stop. In every case, the
    // heart icon matches the final check.
    private fun updateFavoriteIcon(item: MenuItem) {
        val icon = when(item.isChecked) {
            true -> if (stopDetailsViewModel.addToSavedStops(stopModel)) R.drawable.heart_full else {
                item.isChecked = false
                showLoginNeededDialog()
                R.drawable.ic_heart_add
            }
            false -> {
                stopDetailsViewModel.removeFromSavedStops(stopModel)
                R.drawable.ic_heart_add
            }
        }

        item.icon = AppCompatResources.getDrawable(this, icon)
    }

    // No prompt is shown when the config allows anonymous login. Its positive button opens the
    // profile screen set in the config.
    private fun showLoginNeededDialog() {
        if (!TravelguideConfig.instance.hasAnonymousLogin()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.login_needed_title)
                .setMessage(R.string.login_needed_message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.login_now) { _, _ -> openProfile() }
                .show()
        }
    }

    private fun openProfile() {
        startActivity(Intent(this, TravelguideConfig.instance.profileActivityClass))
    }
}
