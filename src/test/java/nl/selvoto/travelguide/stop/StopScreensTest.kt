/*
 * Drives the stop details, line-at-stop and trip details screens against TransitStandIn, with
 * FakeGoogleMaps in place of the map, plus a few unit checks of an adapter, of sorting and of
 * error parsing. Screens are built with Robolectric and then polled with await, which advances the
 * main looper 50 ms of virtual time per step and also sleeps real time, because answers come from
 * real network threads and the screens refresh on timers. Started activities are never launched:
 * lineAt and the trip steps take the queued intent and build the next screen from it, so a test
 * walks stop, line and trip as the app would. FakeGoogleMaps is installed before and removed after
 * each test.
 */
package nl.selvoto.travelguide.stop

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.departures.StopModel
import nl.selvoto.travelguide.detours.DetoursDetailActivity
import nl.selvoto.travelguide.info.ParkAndRideActivity
import nl.selvoto.travelguide.model.RouteDirection
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.repositories.doEmailPasswordLogin
import nl.selvoto.travelguide.testhost.FakeFusedLocation
import nl.selvoto.travelguide.testhost.FakeGoogleMaps
import nl.selvoto.travelguide.testhost.TransitStandIn
import nl.selvoto.travelguide.tripdetails.TripDetailsActivity
import nl.selvoto.travelguide.tripdetails.TripDetailsAdapter
import nl.selvoto.travelguide.tripdetails.TripDetailsViewModel
import nl.selvoto.travelguide.tripdetails.TripModel
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response

/**
 * Stop details, line at a stop, trip details and line overview against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StopScreensTest {

    companion object {
        /**
         * BeforeClass runs it once per class; JvmStatic turns the companion function into the
         * static method JUnit 4 requires.
         */
        @BeforeClass
        @JvmStatic
        fun standIn() = TransitStandIn.ensureRunning()
    }

    private val app = ApplicationProvider.getApplicationContext<TravelguideApplication>()
    /**
     * A getter, not a stored value: every read fetches the most recently created map, so after a
     * new screen it refers to that screen's map.
     */
    private val map get() = FakeGoogleMaps.lastMap()

    @Before
    fun setUp() = FakeGoogleMaps.install(app)

    @After
    fun tearDown() = FakeGoogleMaps.uninstall()

    /**
     * idleFor also moves the main looper's clock 50 ms ahead, so delayed posts such as refresh
     * timers come due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Waits on real time: the screens refresh every 10 s, and a trip on its way can be minutes off. */
    private fun await(what: String, seconds: Int = 30, condition: () -> Boolean) {
        // seconds * 10 rounds of 50 ms virtual idle plus a 50 ms sleep; the default 30 gives 300
        // rounds, about 30 s of real time.
        for (i in 0 until seconds * 10) {
            if (condition()) return
            idle()
            Thread.sleep(50)
        }
        // One last check after the loop; the message includes what, so a timeout names the wait
        // that failed.
        assertTrue("timed out: $what", condition())
    }

    /**
     * Only id, name, position and an optional route name are taken; every other field is blank or
     * null, so the model names a stop and nothing more.
     */
    private fun stop(id: String, name: String, lat: Double, lon: Double, routeName: String? = null) =
        StopModel(id, name, Location(lat, lon), null, routeId = -1, direction = null, occupancy = null,
            headSign = "", route = null, routeName = routeName)

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    private fun open(model: StopModel) =
        start(StopDetailsActivity::class.java, Intent().putExtra(StopDetailsActivity.EXTRA_ITEM, model))
            .also { a -> await("departures") { rows(a).isNotEmpty() } }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Empty while no adapter is set, so a wait on isNotEmpty keeps polling instead of throwing.
     */
    private fun rows(a: Activity) = (list(a).adapter as StopDetailsAdapter?)?.items ?: emptyList()
    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
     * scroll to rows far down first.
     */
    private fun row(a: Activity, i: Int): View = list(a).findViewHolderForAdapterPosition(i)!!.itemView
    /** Vehicle markers: bitmaps the decorator adds (stop markers carry the stop's name). */
    private fun vehicles() = map.liveMarkers().filter { it.iconValue()?.kind == "fromBitmap" && (it.zIndex == 1f || it.title == null) }

    private fun login() {
        var done = false
        // The flag takes the login result, so a refused login shows up as a timeout in await
        // rather than an immediate failure.
        doEmailPasswordLogin(TransitStandIn.USER, TransitStandIn.PASSWORD) { done = it }
        await("login") { done }
    }

    /** The line-at-stop screen the app opens for the departure in this row. */
    private fun lineAt(a: StopDetailsActivity, i: Int): StopDetailsActivity {
        row(a, i).performClick()
        // The click only queues the next intent; idling lets it post before the screen is built
        // from it.
        idle()
        return start(StopDetailsActivity::class.java, shadowOf(a).nextStartedActivity)
            .also { b -> await("line departures") { rows(b).isNotEmpty() } }
    }

    @Test
    fun stopShowsMapLinesVehiclesAndDepartures() {
        val a = open(stop("STADHUIS", "Stadhuis", 51.9225, 4.4792))
        // The stop marker's snippet lists the lines serving the stop.
        assertEquals("Lines: 7, D", map.liveMarkers().first { it.title == "Stadhuis" }.snippet)
        // The clusters of both lines and both directions are merged into one list.
        assertEquals(setOf("7", "D"), rows(a).map { it.stopDetailsModel!!.route!!.routeShortName }.toSet())
        // Two distinct direction values prove that departures in both directions share the list.
        assertEquals(2, rows(a).map { it.stopDetailsModel!!.direction }.distinct().size)
        assertTrue(row(a, 0).findViewById<TextView>(R.id.txtvDirection).text.startsWith("to "))
        assertTrue(row(a, 0).findViewById<TextView>(R.id.txtvDepartureTime).text.matches(Regex("\\d\\d:\\d\\d.*")))
        await("shapes") { map.livePolylines().isNotEmpty() }
        // ushr 24 leaves the alpha byte of an ARGB colour, so every shape must be drawn fully
        // opaque: 0xFFFFD100 gives 0xff and passes, 0x80FFD100 gives 0x80 and fails.
        assertTrue(map.livePolylines().all { it.color ushr 24 == 0xff })
        await("vehicles") { vehicles().isNotEmpty() }
    }

    @Test
    fun agencyFilterKeepsOtherAgencyDeparturesButNotItsShapesAndVehicles() {
        val a = open(stop("LEUVEHAVEN", "Leuvehaven", 51.9139, 4.4807))
        val other = rows(a).indexOfFirst { it.stopDetailsModel!!.route!!.routeShortName == "900" }
        assertTrue(other >= 0)
        // Scrolling then idling lays the row out, so row() finds its view holder.
        list(a).scrollToPosition(other)
        idle()
        // Departures of another agency stay in the list and are marked with the agency label.
        assertEquals("(ARR)", row(a, other).findViewById<TextView>(R.id.agency).text.toString())
        // At least two shapes must be drawn before the check below, so it runs after the other
        // lines have been added.
        await("shapes") { map.livePolylines().size >= 2 }
        await("vehicles") { vehicles().isNotEmpty() }
        // Line 900's shape is the only one with three points.
        assertTrue(map.livePolylines().none { it.points.size == 3 })
        assertTrue(vehicles().none { it.title.contains(" 900 ") })
    }

    @Test
    fun departureOpensItsLineFirstAndLineModeOpensTheTrip() {
        val a = open(stop("STADHUIS", "Stadhuis", 51.9225, 4.4792))
        // Metro D towards Centraal: one of its trips is on the way here, but for up to 8 minutes after a cancelled run.
        val d = rows(a).indexOfFirst { it.stopDetailsModel!!.route!!.routeShortName == "D" && it.stopDetailsModel!!.direction == "1" }
        // If no row matched, d is -1 and this lookup throws.
        val tapped = rows(a)[d].stopDetailsModel!!
        val line = lineAt(a, d)
        // The line screen is again StopDetailsActivity, opened with a model that carries the
        // tapped route name and direction.
        val model = line.intent.getSerializableExtra(StopDetailsActivity.EXTRA_ITEM) as StopModel
        assertEquals(tapped.route!!.routeShortName, model.routeName)
        assertEquals(tapped.direction, model.direction)
        // The leading rows of type 0 all belong to the line, and the list ends with a row of type
        // 1.
        assertTrue(rows(line).takeWhile { it.type == 0 }.all { it.stopDetailsModel!!.route!!.routeShortName == model.routeName })
        assertEquals(1, rows(line).last().type)

        // Follow a running trip: its stops with the current one highlighted, the shape, its vehicle.
        var running = -1
        // Up to 1000 s, because a running trip may only turn up after several refreshes.
        await("a running trip", seconds = 1000) {
            // A row counts as running when its realtime trip id is among the vehicle positions;
            // running is written inside the lambda so the index outlives the wait.
            val ids = line.stopDetailsViewModel.vehiclePositions.value?.map { it.realtimeTripId }.orEmpty()
            running = rows(line).indexOfFirst { it.stopDetailsModel?.realtimeTripId in ids }
            running >= 0
        }
        row(line, running).performClick()
        idle()
        val trip = start(TripDetailsActivity::class.java, shadowOf(line).nextStartedActivity)
        await("trip stops") { (list(trip).adapter?.itemCount ?: 0) > 0 }
        await("map") { map.liveMarkers().any { it.title == "Rotterdam Centraal" } }
        // Every trip row is checked for a highlighted line icon, either the middle or the top
        // version; exactly one may match, and it must be the stop the trip was opened from.
        val highlighted = (0 until list(trip).adapter!!.itemCount).filter {
            val icon = list(trip).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.icon)
            shadowOf(icon.drawable).createdFromResId.let { id ->
                id == R.drawable.ic_plan_line_middle_highlight_theme || id == R.drawable.ic_plan_line_top_highlight_theme
            }
        }
        assertEquals(1, highlighted.size)
        assertEquals("Stadhuis", list(trip).findViewHolderForAdapterPosition(highlighted[0])!!.itemView
            .findViewById<CustomFontTextView>(R.id.name).text.toString())
        await("trip shape") { map.livePolylines().isNotEmpty() }
        await("trip vehicle") { vehicles().size == 1 }

        // A stop's popup opens that stop.
        map.clickInfoWindow(map.liveMarkers().first { it.title == "Rotterdam Centraal" })
        // The model is read under the literal key "item" and must name the stop whose popup was
        // clicked.
        assertEquals("CENTRAAL", (shadowOf(trip).nextStartedActivity.getSerializableExtra("item") as StopModel).stopId)
    }

    @Test
    fun lineOverviewSwapsDirectionAndOpensStopsSortedByTheLine() {
        val route = Route(routeId = 7, routeType = 0, routeShortName = "7", routeColor = "FFD100")
        // A hand-made route and model open the trip screen for a line with no trip to follow.
        val item = StopDetailsModel("", "7", null, 0, 0, 0L, null, 0L, null, null, route, 7, "0", false,
            "Erasmus MC - Blaak", null, null, null, null)
        val a = start(TripDetailsActivity::class.java, Intent().putExtra(TripDetailsActivity.EXTRA_ITEM, item))
        // Rows that are not laid out give null, which toString turns into the string "null", so
        // they still count toward the expected 5.
        val names = { (0 until (list(a).adapter?.itemCount ?: 0)).map { i ->
            list(a).findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.name)?.text.toString() } }
        await("line stops") { names().size == 5 }
        assertEquals("Erasmus MC", names().first())
        assertEquals("to Blaak", a.findViewById<TextView>(R.id.destination).text.toString())
        // Rerun after each swap: every listed stop name must also have a map marker.
        val stopMarkers = { names().all { n -> map.liveMarkers().any { it.title == n } } }
        await("stop markers") { stopMarkers() }
        // The swap control reverses the direction, so the first stop and the destination trade
        // places.
        a.findViewById<View>(R.id.swap_layout).performClick()
        await("other direction") { names().firstOrNull() == "Blaak" }
        assertEquals("to Erasmus MC", a.findViewById<TextView>(R.id.destination).text.toString())
        await("stop markers after the swap") { stopMarkers() }
        a.findViewById<View>(R.id.swap_layout).performClick()
        await("back") { names().firstOrNull() == "Erasmus MC" }
        await("stop markers after the swap back") { stopMarkers() }

        // Tapping the middle one of the five stops opens that stop with this line's departures
        // sorted first.
        list(a).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val stopScreen = start(StopDetailsActivity::class.java, shadowOf(a).nextStartedActivity)
        await("departures") { rows(stopScreen).isNotEmpty() }
        val lines = rows(stopScreen).map { it.stopDetailsModel?.route?.routeShortName }
        val header = lines.indexOf(null)
        // header > 0 also fails when indexOf gives -1 or when the header is the first row.
        assertTrue(header > 0 && lines.take(header).all { it == "7" } && lines.drop(header + 1).none { it == "7" })
    }

    @Test
    fun geoJsonShapeArrivingBeforeTheMapIsAddedIsDrawnOnceItIs() {
        val item = StopDetailsModel("", "7", null, 0, 0, 0L, null, 0L, null, null,
            Route(routeId = 7, routeType = 0, routeShortName = "7"), 7, "0", false, "Blaak", null, null, null, null)
        val c = Robolectric.buildActivity(TripDetailsActivity::class.java,
            Intent(app, TripDetailsActivity::class.java).putExtra(TripDetailsActivity.EXTRA_ITEM, item)).create().start()
        ViewModelProviders.of(c.get()).get(TripDetailsViewModel::class.java).geoJsonLayer.value =
            listOf(JSONObject("{\"type\":\"LineString\",\"coordinates\":[[4.0,52.0],[4.1,52.1]]}"))
        // The rest of the lifecycle runs after the value is set, so the map arrives after the
        // shape is already waiting.
        c.postCreate(null).resume().visible()
        // GeoJSON lists longitude before latitude, so [4.0,52.0] must come out as LatLng(52.0,
        // 4.0).
        await("GeoJSON line") { FakeGoogleMaps.lastMap()?.livePolylines()?.any { it.points[0] == LatLng(52.0, 4.0) } == true }
    }

    @Test
    fun tripRowWithoutTimesDropsTheColourAndOccupancyOfTheRowItReuses() {
        // The first row is skipped and has a time and an occupancy, the second has neither; both
        // are bound to one holder, so the second reuses the first's view.
        val adapter = TripDetailsAdapter(listOf(TripModel("Beurs", null, arrivalTime = 3600, occupancy = 3,
            stopTimeScheduleRelationship = "SKIPPED"), TripModel("Blaak", null)), null)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        // Binding the second row must clear what the first set rather than inherit it.
        assertEquals(null, holder.itemView.findViewById<ImageView>(R.id.occupancy).drawable)
        assertEquals(Color.BLACK, holder.itemView.findViewById<TextView>(R.id.name).currentTextColor)
    }

    @Test
    fun transferTapBeforeTheNextLayoutIsDropped() {
        val a = open(stop("STADHUIS", "Stadhuis", 51.9225, 4.4792))
        val icon = row(a, 0).findViewById<View>(R.id.transferIcon)
        (list(a).adapter as StopDetailsAdapter).updateItems(rows(a).mapNotNull { it.stopDetailsModel }, null, null)
        icon.performClick()
    }

    @Test
    fun directionsWithoutDeparturesSortNamedBeforeUnnamed() {
        val named = RouteDirection().apply { headSign = "Blaak" }
        // === checks identity: the direction with a head sign must sort ahead of the one without.
        assertTrue(listOf(RouteDirection(), named).sorted()[0] === named)
    }

    @Test
    fun favouriteNeedsLoginThenIsSavedAndMirrored() {
        val a = open(stop("BEURS", "Beurs", 51.9180, 4.4805))
        shadowOf(a).clickMenuItem(R.id.mnStar)
        // Tapped without a login, the star only shows the login-needed dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.login_needed_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()
        // Login changes account state the screen shares, so the second tap saves the stop.
        login()
        shadowOf(a).clickMenuItem(R.id.mnStar)
        val saved = TravelguideApplication.daggerComponent.savedRoutesRepository()
        // Saved routes are polled until the one for this stop holds an umpId other than -1.
        await("mirrored favourite") { saved.getAll().any { it.stopId == "BEURS" && it.umpId != -1 } }
    }

    @Test
    fun bellTurnsOnLineNotifications() {
        login()
        val line = lineAt(open(stop("STADHUIS", "Stadhuis", 51.9225, 4.4792)), 0)
        // The first row's route supplies the data owner code and line planning number that the
        // notification setting is keyed by.
        val route = rows(line)[0].stopDetailsModel!!.route!!
        shadowOf(line).clickMenuItem(R.id.notifications)
        val notifications = TravelguideApplication.daggerComponent.notificationRepository()
        await("notifications on") { notifications.areNotificationsEnabledFor(route.dataownerCode, route.linePlanningNumber) }
    }

    @Test
    fun alertBarCountsAlertsAndOpensOneOrAChooser() {
        val a = open(stop("STADHUIS", "Stadhuis", 51.9225, 4.4792))
        val alert = a.findViewById<TextView>(R.id.alert)
        await("alert bar") { alert.visibility == View.VISIBLE }
        // Two detours on this stop give that count, and a tap offers a chooser with two entries.
        assertEquals("2 detours on this stop", alert.text.toString())
        alert.performClick()
        await("chooser") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 2 }

        // The line screen counts one alert, so a tap on it goes straight to the detour screen.
        val line = lineAt(a, 0)
        await("line alert") { line.findViewById<TextView>(R.id.alert).text.startsWith("1 ") }
        line.findViewById<TextView>(R.id.alert).performClick()
        // peek leaves the queue intact between polls, where next would remove the intent.
        await("detour screen") { shadowOf(line).peekNextStartedActivity()?.component?.className == DetoursDetailActivity::class.java.name }
    }

    @Test
    fun transferRequestIsSentShownAndCancelled() {
        // The location permission is granted before the screen opens, so it can use the fused
        // location delivered next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        login()
        val a = open(stop("LEUVEHAVEN", "Leuvehaven", 51.9139, 4.4807))
        // Puts the user at the stop itself.
        FakeFusedLocation.deliver(FakeFusedLocation.location(51.9139, 4.4807))
        idle()
        val options = a.findViewById<RecyclerView>(R.id.optionsList)
        val loading = a.findViewById<View>(R.id.loading)
        // The first departure allowing a request for which the matcher finds the user's vehicle.
        val found = rows(a).indices.filter { rows(a)[it].stopDetailsModel!!.transferInfo?.requestPossible == true }.any { i ->
            list(a).scrollToPosition(i)
            idle()
            row(a, i).findViewById<View>(R.id.transferIcon).performClick()
            await("vehicle matcher") { loading.visibility == View.GONE }
            (options.adapter?.itemCount ?: 0) > 0
        }
        assertTrue(found)
        // A request the stand-in refuses (422: the bus does not call there): the screen says so and stays up.
        val adapter = options.adapter as TransferOptionsAdapter
        // The first option is copied with only the last field changed to another stop code.
        adapter.items[0].run { adapter.onItemSelected(TransferItem(busNumber, time, delay, operationDateFrom, tripIdFrom, operationDateTo, tripIdTo, "KATENDRECHT")) }
        await("refused") { a.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == a.getString(R.string.transfer_not_possible) }
        assertTrue(!a.isFinishing)
        // The last bus leaves latest, so it has not left while the test runs.
        options.measure(0, 0)
        // A layout far taller than the list gives every option row a view holder, including the
        // last one.
        options.layout(0, 0, 1000, 100000)
        options.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView.performClick()
        val title = a.findViewById<TextView>(R.id.title)
        await("request sent") { title.text == a.getString(R.string.transfer_request_in_progress_title) }
        val transfers = TravelguideApplication.daggerComponent.transferInfoRepository()
        // A stored id marks a request in progress, and cancel must clear it.
        assertNotNull(transfers.loadId())
        a.findViewById<Button>(R.id.cancel).performClick()
        await("cancelled") { transfers.loadId() == null }
    }

    @Test
    fun parkAndRideButtonOpensTheNearbySite() {
        val a = open(stop("BEURS", "Beurs", 51.9180, 4.4805))
        val button = a.findViewById<Button>(R.id.parkAndRideButton)
        await("P+R button") { button.visibility == View.VISIBLE }
        button.performClick()
        assertEquals(ParkAndRideActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun transferErrorBodyGivesCodeAndMessage() {
        // Wraps the given body in a 422 HttpException, the form fromThrowable receives from a
        // refused request.
        fun error(body: String) = HttpException(Response.error<Any>(422, ResponseBody.create(MediaType.get("application/json"), body)))
        val json = error("{\"code\":7,\"message\":\"That bus has left\"}").fromThrowable()
        assertEquals("That bus has left", json.errorMessage)
        assertTrue(!json.noError)
        // A body that is not JSON gives an empty message, while a plain exception gives its own
        // message.
        assertEquals("", error("<html>Bad gateway</html>").fromThrowable().errorMessage)
        assertEquals("offline", RuntimeException("offline").fromThrowable().errorMessage)
    }
}
