/*
 * Robolectric tests cover the departures tab as hosted by TabbedActivity, run against the
 * TransitStandIn server with FakeFusedLocation supplying the fix. Each test resets server user
 * data and the fake location, and clears preferences except the onboarding-finished flag. start
 * then builds the activity and locates the single DepartureTimesFragment. Rows are found by
 * polling the adapter's items through waitFor, and viewOf scrolls to an item to get its bound
 * view. Clicks are verified through the intent the activity records as started, and tests that use
 * saved routes or transfers log in first.
 */
package nl.selvoto.travelguide.departures

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.bike.BikeLocationActivity
import nl.selvoto.travelguide.headline.HeadlineDetailsActivity
import nl.selvoto.travelguide.model.newapi.RequestTransferRequest
import nl.selvoto.travelguide.model.newapi.ump.UmpFavorite
import nl.selvoto.travelguide.model.newapi.Route as ApiRoute
import nl.selvoto.travelguide.repositories.SavedRoutesRepository.RouteInfo
import nl.selvoto.travelguide.repositories.TransferInfo
import nl.selvoto.travelguide.repositories.doEmailPasswordLogin
import nl.selvoto.travelguide.repositories.doUMPLoginIfNecessary
import nl.selvoto.travelguide.search.SearchActivity
import nl.selvoto.travelguide.stop.StopDetailsActivity
import nl.selvoto.travelguide.testhost.FakeFusedLocation
import nl.selvoto.travelguide.testhost.TransitStandIn
import nl.selvoto.travelguide.ui.activity.TabbedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The departures tab as the main screen hosts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DepartureTimesFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so it reads the application's component on every access instead of capturing it
     * once.
     */
    private val component get() = TravelguideApplication.daggerComponent
    private lateinit var activity: TabbedActivity
    private lateinit var fragment: DepartureTimesFragment

    @Before
    fun setUp() {
        TransitStandIn.ensureRunning()
        TransitStandIn.resetUserData()
        FakeFusedLocation.reset()
        // commit writes synchronously, so the flag is stored before any activity is built.
        component.sharedPreferences().edit().clear().putBoolean(TabbedActivity.PREFS_ONBOARDING_FINISHED, true).commit()
    }

    /**
     * Permission is granted before the activity exists, so the fragment sees it from its first
     * load. single() fails if the tab holds no departure fragment or more than one.
     */
    private fun start(permission: Boolean = true) {
        if (permission) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(TabbedActivity::class.java).setup().get()
        fragment = activity.supportFragmentManager.fragments.filterIsInstance<DepartureTimesFragment>().single()
    }

    // At the stop Stadhuis (weather area "Rotterdam Centrum")
    private fun fix() = FakeFusedLocation.deliver(FakeFusedLocation.location(51.9225, 4.4792))

    /**
     * Idles the main looper and polls up to 300 times, 50 ms apart (about 15 s), returning the
     * first non-null result. On timeout it lists the row types that did load.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out; rows: " + fragment.adapter.items.map { it.type })
    }

    /**
     * Returns the first adapter item of type T that matches, waiting until one appears.
     */
    private inline fun <reified T : DepartureTimeModel> row(crossinline match: (T) -> Boolean = { true }): T =
        waitFor { fragment.adapter.items.filterIsInstance<T>().firstOrNull { match(it) } }

    /**
     * Scrolls the list so the item's holder gets bound, then returns its view. An item missing
     * from the adapter gives -1 and fails on the null holder.
     */
    private fun viewOf(item: DepartureTimeModel): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val position = fragment.adapter.items.indexOf(item)
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Robolectric records the started intent instead of launching it; this returns and consumes
     * the latest one.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * takeIf turns a false result into null, so a failed login keeps waitFor polling until it
     * times out.
     */
    private fun login() {
        var done = false
        doEmailPasswordLogin(TransitStandIn.USER, TransitStandIn.PASSWORD) { done = it }
        waitFor { done.takeIf { it } }
    }

    @Test
    fun nearbyStopsShowDistanceLinesAndDeparturesAndOpenTheStop() {
        start()
        fix()
        val stop = row<Stop> { it.item.stopId == "BEURS" }
        assertTrue(fragment.adapter.items.any { it is Header && it.text == app.getString(R.string.header_around_me) })
        val view = viewOf(stop)
        assertEquals("Beurs", view.text(R.id.title))
        // From this fix the distance shows as three digits of metres in brackets.
        assertTrue(view.text(R.id.distance).matches(Regex("\\(\\d{3}m\\)")))
        assertTrue(view.findViewById<ViewGroup>(R.id.lineNumbers).childCount > 0)
        assertTrue(view.text(R.id.stopSearchTime1).isNotEmpty())
        view.performClick()
        val intent = started()
        assertEquals(StopDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("BEURS", (intent.getSerializableExtra(StopDetailsActivity.EXTRA_ITEM) as StopModel).stopId)

        // Pull to refresh loads the nearby stops again
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is read from the private mListener field by reflection and invoked,
        // just as a swipe would.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // A reload creates new row objects, so finding a BEURS row that is not the earlier
        // instance proves the list was rebuilt.
        row<Stop> { it.item.stopId == "BEURS" && it !== stop }
    }

    @Test
    fun withoutPermissionThePermissionRowAsksAndThenNearbyStopsLoad() {
        start(permission = false)
        // Clicking the permission row must request fine location and nothing else.
        viewOf(row<NoLocationInfo>()).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // Feeds the grant result back to the activity as if the system dialog had been answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        fix()
        row<Stop>()
        // Once stops load, the permission row is gone.
        assertFalse(fragment.adapter.items.any { it is NoLocationInfo })
    }

    @Test
    fun weatherRowShowsUmbrellaIconAndTemperatureOfTheLocation() {
        start()
        fix()
        val view = viewOf(row<Weather>())
        assertEquals("17\u00b0", view.text(R.id.txtvDegrees))
        assertEquals("Dry and sunny", view.text(R.id.txtvDescription))
        // createdFromResId reports which drawable resource each ImageView was given.
        fun icon(id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(R.drawable.paraplu_groen, icon(R.id.imgvWeatherStatus))
        assertEquals(R.drawable.weather_sun, icon(R.id.imgvWeatherIcon))
    }

    @Test
    fun bikeRowShowsNearestSharedVehiclesAndOpensTheBikeMap() {
        start()
        fix()
        val view = viewOf(row<Bike>())
        // The text must end with " around me " including both spaces, and the distance is whole
        // metres.
        assertTrue(view.text(R.id.bikeText).endsWith(" around me "))
        assertTrue(view.text(R.id.bikeDistance).matches(Regex("\\d+m")))
        view.performClick()
        val intent = started()
        assertEquals(BikeLocationActivity::class.java.name, intent.component!!.className)
        // The bike map receives the fix's exact position under the "lat_long" key.
        assertEquals(LatLng(51.9225, 4.4792), intent.getParcelableExtra<LatLng>("lat_long"))
    }

    @Test
    fun savedStopAndLineAreListedAndLongPressDeletes() {
        login()
        val repository = component.savedRoutesRepository()
        repository.add("BEURS")
        repository.add("STADHUIS", 4, "0", "M004", "RET")
        // Waiting for both favourites on the server keeps the screen from loading before the
        // account holds them.
        waitFor { serverFavorites().takeIf { it.size == 2 } }
        start()
        row<Stop> { it.savedStop && it.item.stopId == "BEURS" }
        val line = row<Route> { it.item.stopId == "STADHUIS" }
        val view = viewOf(line)
        assertEquals("Stadhuis", view.text(R.id.routeTitle))
        // The line row shows its short number "D".
        assertEquals("D", view.text(R.id.routeNumber))
        // A long press removes the saved line from the list.
        view.performLongClick()
        waitFor { fragment.adapter.items.none { it is Route }.takeIf { it } }
        // the removal re-syncs the list from the account, so wait for that to settle
        waitFor { repository.getAll().takeIf { it == listOf(RouteInfo("BEURS")) } }
    }

    @Test
    fun syncReplacesTheLocalSavedListWithTheAccountsList() {
        login()
        // One stop is added on the server and a different one saved locally, so only a sync from
        // the account can produce BEURS here.
        component.webService().umpAddFavorite("Bearer " + token(), UmpFavorite(stopPlaceCode = "BEURS")).blockingGet()
        val repository = component.savedRoutesRepository()
        repository.saveRoutes(listOf(RouteInfo("ZUIDPLEIN")))
        start()
        row<Stop> { it.savedStop && it.item.stopId == "BEURS" }
        // The local list is replaced outright: ZUIDPLEIN is gone rather than merged.
        assertEquals(listOf("BEURS"), repository.getAll().map { it.stopId })
    }

    /**
     * Lists the account's favourites, treating a missing data list as empty.
     */
    private fun serverFavorites() = component.webService().umpGetFavorites("Bearer " + token()).blockingGet().data.orEmpty()

    /**
     * Gets the account token through the app's login helper and waits for the callback to supply
     * it.
     */
    private fun token(): String {
        var token: String? = null
        doUMPLoginIfNecessary { token = it }
        return waitFor { token }
    }

    @Test
    fun transferStatusRowShowsTheRequestAndOpensTheStopWithTheSheet() {
        login()
        val web = component.webService()
        val departures = web.getStopDetails("LEUVEHAVEN").blockingGet().results!![0]!!.departures!!.filterNotNull()
        val from = departures.first()
        // A connection that has not left yet (the list keeps departures of the last 30 s).
        val to = departures.first { it.tripdata?.route?.routeId != from.tripdata?.route?.routeId &&
            (it.realtimeDepartureTime ?: 0) > System.currentTimeMillis() / 1000 + 60 }
        val auth = "bearer " + token()
        // The server answers the transfer request with an id that the app stores locally.
        val id = web.requestTransfer(auth, "push", RequestTransferRequest(from.realtimeTripId!!, from.operationdate!!,
                to.realtimeTripId!!, to.operationdate!!, "LEUVEHAVEN")).blockingGet().id
        val stopModel = StopModel(web.getStopDetails("LEUVEHAVEN").blockingGet().results!![0])
        // Saves the request id with the stop and the time text "12:00", which the Transfer row
        // then shows.
        component.transferInfoRepository().save(id, stopModel, "12:00")
        start()
        val view = viewOf(row<Transfer>())
        // The row shows the from-route's short name, the saved time and then the to-route's short
        // name.
        assertEquals(listOf(from, to).map { it.tripdata?.route?.routeShortName }.let { listOf(it[0], "12:00", it[1]) }, listOf(R.id.busNumberFrom, R.id.busTimeFrom, R.id.busNumberTo).map { view.text(it) })
        view.performClick()
        val intent = started()
        assertEquals("LEUVEHAVEN", (intent.getSerializableExtra(StopDetailsActivity.EXTRA_ITEM) as StopModel).stopId)
        // The stop screen receives the transfer info to show, still unconfirmed.
        assertFalse((intent.getSerializableExtra("show_transfer_status") as TransferInfo).isConfirmed)
    }

    @Test
    fun transferStatusIsForgottenWhenTheServerHasNoRequest() {
        login()
        // Id 7 has no request on the server. The test waits until loadId returns null and then
        // checks that no Transfer row is shown.
        component.transferInfoRepository().save(7, StopModel(null), "12:00")
        start()
        waitFor { component.transferInfoRepository().loadId().let { if (it == null) true else null } }
        assertFalse(fragment.adapter.items.any { it is Transfer })
    }

    @Test
    fun headlineBannerOpensTheHeadlineDetails() {
        start()
        val view = viewOf(row<Headline>())
        assertEquals("Metro D runs less often", view.text(R.id.txtvTitle))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.chevron).visibility)
        view.performClick()
        // The details screen is built from the started intent, checking that the intent carries
        // the headline's content.
        val details = Robolectric.buildActivity(HeadlineDetailsActivity::class.java, started()).setup().get()
        assertEquals("Metro D runs less often", details.findViewById<TextView>(R.id.headlineTitle).text.toString())
        assertEquals("Until Friday metro D runs every 12 minutes.", details.findViewById<TextView>(R.id.intro).text.toString())
        assertTrue(details.findViewById<TextView>(R.id.message).text.contains("every 12 minutes."))
    }

    @Test
    fun backOnThisTabFinishesTheMainScreen() {
        start()
        activity.onBackPressed()
        // Back on this tab finishes the main screen rather than switching tabs.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchActionOpensTheSearchScreen() {
        start()
        shadowOf(activity).clickMenuItem(R.id.mnSearch)
        assertEquals(SearchActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun stopRowFormatsDistanceAndMinutesWithDelaysAndCancellations() {
        val now = System.currentTimeMillis() / 1000
        // Every departure is scheduled 300 s from now. The realtime time may move it or be null,
        // and trip carries the status text.
        fun departure(realtime: Long?, trip: String) = DepartureInfo(now + 300, realtime, ApiRoute(), 3, "Zuidplein", "SCHEDULED", trip)
        fun stop(distance: Int, departures: List<DepartureInfo>) = StopModel("S", "Stop", null, distance, departures = departures,
                routeId = -1, direction = null, occupancy = null, headSign = "", route = null)
        // The adapter is built with no-op callbacks, so binding runs without any fragment or
        // activity.
        val adapter = DepartureTimesAdapter({}, {}, {}, {})
        // Row 0 is 850 m away, with a departure 480 s out in realtime and a canceled one. Row 1 is
        // 1234 m away with no departures.
        adapter.updateItems(listOf(Stop(stop(850, listOf(departure(now + 480, "SCHEDULED"), departure(null, "CANCELED")))), Stop(stop(1234, emptyList()))))
        // A FrameLayout with the app theme acts as parent, so the row inflates with themed
        // attributes and no RecyclerView.
        val holder = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(app, R.style.AppTheme)), TYPE.STOP.ordinal)
        val view = holder.itemView
        adapter.onBindViewHolder(holder, 0)
        assertEquals("(850m)", view.text(R.id.distance))
        // 480 s ahead shows as a number of minutes starting with 8. The canceled second departure
        // is struck through.
        assertTrue(view.text(R.id.stopSearchTime1).startsWith("8"))
        assertEquals(app.getString(R.string.minutes), view.text(R.id.stopSearchTime1Min))
        assertTrue(view.findViewById<CustomFontTextView>(R.id.stopSearchTime2).isStrikedThrough)
        // the same row recycled for a farther stop without departures
        adapter.onBindViewHolder(holder, 1)
        // 1234 m switches to kilometres with one decimal, "1.2 km". Rebinding an empty stop must
        // clear the previous row's time and unit.
        assertEquals("1.2 km", view.text(R.id.distance))
        assertEquals("", view.text(R.id.stopSearchTime1) + view.text(R.id.stopSearchTime1Min))
    }
}
