/*
 * Robolectric tests drive the bike map, operator-icon caching, the parcelable bike and
 * park-and-ride models, the park-and-ride screen and the notification settings. They run against
 * the TransitStandIn server, with FakeGoogleMaps and FakeFusedLocation in place of maps and
 * location. The server starts once for the class. Each test installs a fresh fake map and resets
 * server user data first, and removes the map and any location fix afterwards, so markers and
 * account state never carry over. Asynchronous work is awaited through settle, which advances
 * main-looper time until a condition holds. Server-side effects are read back through lastCall,
 * and tests that need an account call loggedIn before opening a screen.
 */
package nl.selvoto.travelguide.bikes

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.bike.BikeLocationActivity
import nl.selvoto.travelguide.bike.BikeLocationViewModel
import nl.selvoto.travelguide.bike.OperatorInfo
import nl.selvoto.travelguide.bike.RentalLocation
import nl.selvoto.travelguide.bike.iconFor
import nl.selvoto.travelguide.info.ParkAndRideActivity
import nl.selvoto.travelguide.model.newapi.OVBikeInfo
import nl.selvoto.travelguide.model.newapi.OpeningHours
import nl.selvoto.travelguide.model.newapi.ParkAndRideInfo
import nl.selvoto.travelguide.model.newapi.bike.Deeplink
import nl.selvoto.travelguide.model.newapi.bike_locations.Coordinates
import nl.selvoto.travelguide.model.newapi.bike_locations.RentalLocationsItem
import nl.selvoto.travelguide.model.newapi.bike_locations.VehicleType
import nl.selvoto.travelguide.notifications.NotificationsSettingsActivity
import nl.selvoto.travelguide.repositories.doEmailPasswordLogin
import nl.selvoto.travelguide.repositories.logout
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.testhost.FakeFusedLocation
import nl.selvoto.travelguide.testhost.FakeGoogleMaps
import nl.selvoto.travelguide.testhost.TransitStandIn
import nl.selvoto.travelguide.ui.activity.ProfileActivity
import nl.selvoto.travelguide.ui.activity.TabbedActivity
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment
import okhttp3.OkHttpClient
import org.json.JSONObject
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BikesTest {
    companion object {
        @BeforeClass @JvmStatic fun standIn() = TransitStandIn.ensureRunning()
        /**
         * One fixed point serves several roles: the bike map's start position, the device fix on
         * the park-and-ride screen, and the origin its expected distance is measured from.
         */
        val STADHUIS = LatLng(51.9225, 4.4792)
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * A fresh fake map per test means lastMap() can only return a map created by this test's
     * activity, never one left over from an earlier test.
     */
    @Before fun maps() { FakeGoogleMaps.install(context); TransitStandIn.resetUserData() }
    /**
     * Clearing the fused location keeps a fix delivered in one test from being seen by the next.
     */
    @After fun unmaps() { FakeGoogleMaps.uninstall(); FakeFusedLocation.reset() }

    /**
     * Polls up to 200 times. Each pass advances main-looper time by 100 ms, checks the condition,
     * then sleeps 20 ms of real time so network threads can finish. That allows 20 s of looper
     * time and about 4 s of sleeping before the test fails with the given label.
     */
    private fun settle(what: String, until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Asks the server for the last request it recorded whose path starts with prefix. It returns
     * the raw JSON text, which callers read as method, path and body fields. The call blocks the
     * test thread, and the !! throws if the response has no body.
     */
    private fun lastCall(prefix: String): String = OkHttpClient().newCall(
        Request.Builder().url("https://api.transit.example/standin/last?prefix=$prefix").build()
    ).execute().use { it.body()!!.string() }

    /**
     * Markers still live on the most recent fake map, or an empty list while no map exists yet.
     */
    private fun markers() = FakeGoogleMaps.lastMap()?.liveMarkers().orEmpty()
    /**
     * Individual locations carry a RentalLocation tag. Cluster markers have no tag, which lets the
     * tests count the two kinds apart.
     */
    private fun located() = markers().filter { it.tagValue() is RentalLocation }
    /**
     * The cast assumes the marker icon was built from a Bitmap and throws for any other icon kind.
     */
    private fun iconOf(m: FakeGoogleMaps.FakeMarker) = m.iconValue().arg as Bitmap

    @Test
    fun bikeMapShowsZonesAndClusteredTintedLocationsAndOpensTheOperatorSheet() {
        // as the departures list's bike row starts it
        val intent = Intent(context, BikeLocationActivity::class.java).putExtra(BikeLocationActivity.EXTRA_LAT_LNG, STADHUIS)
        // setup() takes the activity through create, start and resume, so the map and the first
        // location fetch are started here.
        val activity = Robolectric.buildActivity(BikeLocationActivity::class.java, intent).setup().get()
        // Waits for both kinds of content: two non-marker shapes for the zones and at least five
        // location markers.
        settle("zones and locations") { FakeGoogleMaps.lastMap()?.otherShapes?.size == 2 && located().size >= 5 }

        val station = located().first { (it.tagValue() as RentalLocation).name == "Stadhuis" }
        val normal = iconOf(station)
        // Samples the pixel one column in from the left edge at mid-height, checking the marker
        // icon was tinted with the operator's colour.
        assertEquals(0xFFE2001A.toInt(), normal.getPixel(1, normal.height / 2)) // tinted in RET's colour
        // Selecting a location should both expand the bottom sheet and enlarge that marker's icon.
        FakeGoogleMaps.lastMap()!!.clickMarker(station)
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bikeLocationBottomSheet))
        settle("the sheet") { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("RET Fiets", activity.findViewById<TextView>(R.id.operatorName).text.toString())
        // The sheet shows the station's numbers: 3 bikes free out of a capacity of 8.
        assertEquals("3 available (of 8)", activity.findViewById<TextView>(R.id.downloadTheAppNumberAvailable).text.toString())
        // The selected icon is 1.4 times the normal width, truncated by toInt. For example, a 50
        // px icon becomes 70 px.
        assertEquals((normal.width * 1.4).toInt(), iconOf(station).width)
        // The operator icon is downloaded into filesDir under the operator id plus .svg. A
        // non-empty file means the download completed.
        settle("the operator icon") { File(context.filesDir, "RET.svg").length() > 0 }

        // The first back press hides the sheet instead of leaving the activity, and the marker
        // returns to its normal width.
        activity.onBackPressed()
        settle("the sheet to hide") { sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        assertEquals(normal.width, iconOf(station).width)
        // refetched on every camera idle, but each location is in the manager once
        val items = activity.clusterManager.algorithm.items
        // Locations are fetched again on every camera idle. Comparing the item count with the size
        // of its set proves no location was added twice.
        assertEquals(items.size, items.toSet().size)

        // zoomed out, nearby locations are grouped into one cluster marker
        (activity.supportFragmentManager.fragments.first() as GoogleMapFragment).moveCamera(STADHUIS, 14f)
        // Zoom 14 is far enough out for markers to merge. An untagged marker appears as the
        // cluster, and fewer than five location markers remain.
        settle("a cluster") { markers().any { it.tagValue() == null } && located().size < 5 }
    }

    @Test
    fun iconsFollowVehicleTypeAndFillLevel() {
        // Builds a station item with the given availability and capacity and returns the drawable
        // iconFor picks. The operator defaults to the one used elsewhere in this file.
        fun station(bikes: Int?, capacity: Int?, operator: String = "RET") = RentalLocationsItem(
            coordinates = Coordinates(51.9, 4.4), operatorId = operator, locationType = "station",
            numBikesAvailable = bikes, capacity = capacity).iconFor()
        fun vehicle(form: String, propulsion: String?) = RentalLocationsItem(coordinates = Coordinates(51.9, 4.4),
            operatorId = "x", locationType = "vehicle", vehicleType = VehicleType(form, propulsion)).iconFor()
        // Station icons show the fill level in eighths. 0, 3 and 7 of 8 each get their own layer,
        // while a full station (8 of 8) gets the plain layer.
        assertEquals(R.drawable.ic_default_station_map_icon_layer_0_8, station(0, 8))
        assertEquals(R.drawable.ic_default_station_map_icon_layer_3_8, station(3, 8))
        assertEquals(R.drawable.ic_default_station_map_icon_layer_7_8, station(7, 8))
        assertEquals(R.drawable.ic_default_station_map_icon_layer, station(8, 8))
        // Missing numbers still give an icon. One bike with no capacity maps to the 8_8 layer, and
        // no counts at all map to 0_8.
        assertEquals(R.drawable.ic_default_station_map_icon_layer_8_8, station(1, null))
        assertEquals(R.drawable.ic_default_station_map_icon_layer_0_8, station(null, null))
        // For this operator id the fixed watertaxi icon wins over the fill level.
        assertEquals(R.drawable.ic_default_watertaxi, station(0, 8, "WATERTAXI"))
        // Free-floating vehicles are chosen by form and propulsion. A moped maps to the scooter
        // icon, an electric-assist bicycle to the e-bike icon, and a bicycle with null propulsion
        // to the plain bike icon.
        assertEquals(R.drawable.ic_default_scooter_map_icon_layer, vehicle("moped", "electric_assist"))
        assertEquals(R.drawable.ic_default_electric_bike_map_icon_layer, vehicle("bicycle", "electric_assist"))
        assertEquals(R.drawable.ic_default_bike_map_icon_layer, vehicle("bicycle", null))
    }

    @Test
    fun aFailedOperatorIconIsNotCached() {
        // The icon URL ends in the id, and the cached file is named id.svg, so each id maps to one
        // file in filesDir.
        fun icon(id: String) = OperatorInfo(id, "", Deeplink(), 0, 0, null,
            "https://api.transit.example/static/operators/$id.svg", null, null)
        val viewModel = BikeLocationViewModel()
        var loaded = false
        // An id with no icon on the server must never reach the callback. Its failed download must
        // leave no file behind, or later requests would find a cached failure.
        viewModel.getOperatorIcon(context, icon("unlisted")) { fail("no icon expected") }
        viewModel.getOperatorIcon(context, icon("felyx")) { loaded = true }
        settle("the felyx icon") { loaded }
        // A successful download is kept as a non-empty file named after the operator id.
        assertTrue(File(context.filesDir, "felyx.svg").length() > 0)
        assertFalse(File(context.filesDir, "unlisted.svg").exists())
    }

    @Test
    fun bikeAndParkAndRideInfoTravelInAnIntent() {
        val bike = OVBikeInfo(3, "Blaak", "b1", STADHUIS, listOf(OpeningHours("23:00", "monday", "07:00")))
        val site = ParkAndRideInfo(null, 150, "EUR 3,50 an hour", 25, 1, STADHUIS, "Open 24 hours", "P+R Beurs")
        // Writes both models into an Intent, flattens it into a Parcel and rebuilds a new Intent
        // from it. assertEquals on the results then covers every field the models write.
        val parcel = Parcel.obtain()
        Intent().putExtra("bike", bike).putExtra("site", site).writeToParcel(parcel, 0)
        // The write leaves the position at the end of the data, so reading must rewind to the
        // start first.
        parcel.setDataPosition(0)
        // Bundle needs a class loader that can see the app's own Parcelable classes before get()
        // can unmarshal them.
        val extras = Intent.CREATOR.createFromParcel(parcel).extras!!.apply { classLoader = javaClass.classLoader }
        assertEquals(bike, extras.get("bike"))
        assertEquals(site, extras.get("site"))
    }

    @Test
    fun parkAndRideShowsTheSiteWithHoursFaresPlacesAndDistance() {
        // The permission plus a delivered fix let the screen compute the distance from the user to
        // the site.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        FakeFusedLocation.deliver(FakeFusedLocation.location(STADHUIS.latitude, STADHUIS.longitude))
        // as the stop screen's P+R button starts it, for stop Beurs
        val beurs = LatLng(51.9180, 4.4805)
        val intent = Intent(context, ParkAndRideActivity::class.java).putExtra(ParkAndRideActivity.EXTRA_LAT_LONG, beurs)
        val controller = Robolectric.buildActivity(ParkAndRideActivity::class.java, intent).setup()
        val activity = controller.get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The site marker is drawn from a bitmap while the stop marker comes from a resource,
        // which tells the two apart.
        fun siteMarkers() = markers().filter { it.iconValue().kind == "fromBitmap" }
        // Waits for both the filled-in tariff and exactly one site marker before checking the
        // texts.
        settle("the site") { text(R.id.tariff).isNotEmpty() && siteMarkers().size == 1 }

        assertEquals("P+R Beurs", text(R.id.description))
        assertEquals("Open 24 hours", text(R.id.openingsHours))
        assertEquals("EUR 3,50 an hour", text(R.id.tariff))
        assertEquals("150", text(R.id.places))
        assertTrue(text(R.id.availablePlaces).matches(Regex("25|100")))
        assertEquals("0", text(R.id.availableEvPlaces))
        // The expected text takes the float distance in metres, divides it by 1000, multiplies it
        // back, then truncates. For example, 486.7 m becomes "486 m".
        val metres = FloatArray(1).also { Location.distanceBetween(STADHUIS.latitude, STADHUIS.longitude, beurs.latitude, beurs.longitude, it) }
        assertEquals("%d m".format((metres[0] / 1000f * 1000f).toInt()), text(R.id.distance))
        assertEquals(1, markers().count { it.iconValue().kind == "fromResource" }) // the stop

        // Pausing and resuming fetches the site again. The old marker must be removed rather than
        // left beside the new one, so exactly one site marker remains.
        controller.pause().resume()
        settle("the refreshed site") { FakeGoogleMaps.lastMap()!!.markers.count { it.removed } == 1 }
        assertEquals(1, siteMarkers().size)
    }
    /**
     * Logs in with the server's test account and waits for the asynchronous callback. It fails
     * unless the callback reports true.
     */
    private fun loggedIn() {
        var ok: Boolean? = null
        doEmailPasswordLogin(TransitStandIn.USER, TransitStandIn.PASSWORD) { ok = it }
        settle("the login") { ok != null }
        assertTrue(ok!!)
    }

    /**
     * Opens NotificationsSettingsActivity fully set up, with the current login state.
     */
    private fun settingsScreen() = Robolectric.buildActivity(NotificationsSettingsActivity::class.java,
        Intent(context, NotificationsSettingsActivity::class.java)).setup().get()

    @Test
    fun profileMenuOpensTheLoginGateWhoseButtonOpensTheProfileScreen() {
        // Without a session the settings screen shows its login gate instead of the settings.
        logout()
        val tabbed = Robolectric.buildActivity(TabbedActivity::class.java).setup().get()
        // The profile menu starts the settings screen; the recorded intent is used to build that
        // activity here.
        shadowOf(tabbed).clickMenuItem(R.id.mnProfile)
        val settings = Robolectric.buildActivity(NotificationsSettingsActivity::class.java,
            shadowOf(tabbed).nextStartedActivity).setup().get()
        settle("the gate") { settings.findViewById<View>(R.id.loginRequiredLayout).visibility == View.VISIBLE }
        settings.findViewById<View>(R.id.btnLogin).performClick()
        // The gate's login button must start ProfileActivity.
        assertEquals(ProfileActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInTheChosenWindowDaysAndDelaysAreStoredOnTheServer() {
        loggedIn()
        val activity = settingsScreen()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // 07:00 is the start time the server holds for this account. Seeing it means the screen
        // has loaded the stored week.
        settle("the server's week") { text(R.id.notificationStartTime) == "07:00" }
        assertEquals("MijnRET", text(R.id.serviceName))
        activity.findViewById<View>(R.id.notificationText).performClick() // switch on
        activity.findViewById<View>(R.id.notificationStartTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            // Choosing 07:30 and confirming sets the start time sent for every day.
            updateTime(7, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Clicks Monday, Friday and actualSetting in turn. Idling the looper after each click lets
        // it take effect before the next one.
        listOf(R.id.monday, R.id.friday, R.id.actualSetting).forEach {
            activity.findViewById<View>(it).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        activity.findViewById<View>(R.id.saveChanges).performClick()
        // The activity finishes once the save completes, so isFinishing marks the end of the
        // request.
        settle("the save") { activity.isFinishing }

        // The body arrives as a JSON string inside the recorded request and is parsed a second
        // time below.
        val sent = JSONObject(lastCall("/ump/notificationclients"))
        assertEquals("PUT", sent.getString("method"))
        val body = JSONObject(sent.getString("body"))
        assertTrue(body.getBoolean("active") && body.getBoolean("ovUnexpectedDelays"))
        // All seven days are sent, with only Monday and Friday active. Every day shares the
        // 07:30:00 to 09:00:00 window, with seconds appended.
        val days = (0 until body.getJSONArray("notificationSchedules").length())
            .map { body.getJSONArray("notificationSchedules").getJSONObject(it) }
        assertEquals(7, days.size)
        assertEquals(listOf("Monday", "Friday"), days.filter { it.getBoolean("active") }.map { it.getString("dayOfWeek") })
        assertTrue(days.all { it.getString("startTime") == "07:30:00" && it.getString("endTime") == "09:00:00" })
    }

    @Test
    fun savingCreatesThenUpdatesAndCreatesAgainWhenTheServerLostTheClient() {
        loggedIn()
        // Uses the app's repository directly, so each save can be matched to exactly one request.
        val repository = TravelguideApplication.daggerComponent.notificationRepository()
        // Saves, asserts success and returns the last request as method plus path, for example
        // "PUT /ump/notificationclients/12".
        fun save(): String {
            var ok: Boolean? = null
            repository.saveChanges { ok = it }
            settle("the save") { ok != null }
            assertTrue(ok!!)
            return JSONObject(lastCall("/ump/notificationclients")).let { it.getString("method") + " " + it.getString("path") }
        }
        // The first save creates the client with a POST, and the next updates it by its numeric id
        // with a PUT.
        assertEquals("POST /ump/notificationclients", save())
        val updated = save()
        assertTrue(updated, updated.matches(Regex("PUT /ump/notificationclients/\\d+")))
        // After the server's user data is wiped, the next save must create the client again with a
        // POST.
        TransitStandIn.resetUserData()
        assertEquals("POST /ump/notificationclients", save())
    }

    @Test
    fun tappingALineOrAModeHeaderSwitchesTheirNotifications() {
        loggedIn()
        val activity = settingsScreen()
        val grid = activity.findViewById<RecyclerView>(R.id.detoursRecyclerView)
        // Only cells currently laid out as children are seen, so these checks cover visible cells
        // only.
        fun cells() = (0 until grid.childCount).map { grid.getChildAt(it) }
        // A line counts as on when its number cell's background has the enabled-notifications
        // colour. Header cells have no lineNumber view and never match.
        fun on(line: String) = cells().any {
            val number = it.findViewById<TextView>(R.id.lineNumber)
            number?.text?.toString() == line && (number.background as ColorDrawable).color ==
                ContextCompat.getColor(context, R.color.line_notifications_enabled)
        }
        settle("the grid") { cells().any { it.findViewById<TextView>(R.id.lineNumber)?.text?.toString() == "23" } }
        cells().first { it.findViewById<TextView>(R.id.lineNumber)?.text?.toString() == "23" }.performClick()
        settle("line 23 on") { on("23") }
        assertFalse(on("7"))
        // the tram header (modes run subway, tram, bus, ferry) switches every tram line on
        cells().filter { it.findViewById<View>(R.id.lineNumber) == null && it.visibility == View.VISIBLE }[1].performClick()
        settle("all trams on") { on("7") && on("23") }
        assertFalse(on("32"))
    }
}
