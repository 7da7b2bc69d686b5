/*
 * Exercises the app's real network stack against the local TransitStandIn server. It covers
 * request signing with the HMAC key from TravelguideConfig, login and token refresh, saved routes
 * and their sync with the account, notification settings and favourite lines. Each test reads
 * repositories from the component the current Application built and waits for their callbacks with
 * await. Every test starts from user data wiped on TransitStandIn.
 */
package nl.selvoto.travelguide.backend

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.dagger.DaggerTravelGuideComponent
import nl.selvoto.travelguide.data.RetConfig
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.newapi.ump.UmpFavorite
import nl.selvoto.travelguide.repositories.Day
import nl.selvoto.travelguide.repositories.NotificationSettings
import nl.selvoto.travelguide.repositories.doEmailPasswordLogin
import nl.selvoto.travelguide.repositories.isLoggedIn
import nl.selvoto.travelguide.testhost.TransitStandIn
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/**
 * The account, saved routes and notification repositories and the request signing, through the
 * Dagger component the Application builds (real NetworkModule) against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class TransitBackendTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIn() = TransitStandIn.ensureRunning()
    }

    /**
     * Getters, not stored values: each access reads the component of the Application in place for
     * the current test.
     */
    private val component get() = TravelguideApplication.daggerComponent
    private val webService get() = component.webService()

    /**
     * Wipes TransitStandIn's user data before every test, so server state from an earlier test
     * cannot leak in.
     */
    @Before
    fun forgetUserData() = TransitStandIn.resetUserData()

    /** Runs the main looper until value() gives non-null (the repositories answer on io threads). */
    private fun <T> await(what: String, value: () -> T?): T {
        // 150 tries with 100 ms sleeps give about 15 seconds before the timeout.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let {
                // Idles once more so callbacks posted while the value was produced run before the
                // test goes on.
                shadowOf(Looper.getMainLooper()).idle()
                return it
            }
            Thread.sleep(100)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private fun login(password: String = TransitStandIn.PASSWORD): Boolean {
        val result = AtomicReference<Boolean>()
        // The callback's Boolean, false included, ends the wait; only a missing answer times out.
        doEmailPasswordLogin(TransitStandIn.USER, password) { result.set(it) }
        return await("login") { result.get() }
    }

    @Test
    fun signedRequestIsAcceptedAndAWrongSignatureRefused() {
        assertEquals(true, webService.getHeadline("RET").blockingGet().active)
        val config = TravelguideConfig.instance
        // A config with another HMAC key shows that signing reads the key on every request, and
        // TransitStandIn answers 403; finally puts the real config back for the other tests.
        TravelguideConfig.instance = object : RetConfig() {
            override fun getHmacKey() = "not-the-key"
        }
        try {
            val refused = assertThrows(HttpException::class.java) { webService.getHeadline("RET").blockingGet() }
            assertEquals(403, refused.code())
        } finally {
            TravelguideConfig.instance = config
        }
    }

    @Test
    fun goodLoginStoresTheSessionAndABadOneReportsFalse() {
        val prefs = component.sharedPreferences()
        // A refused login stores no token.
        assertFalse(login("wrong password"))
        assertNull(prefs.getString("ump_id_token", null))
        assertTrue(login())
        assertTrue(prefs.getString("ump_id_token", null)!!.isNotEmpty())
        assertEquals(true, isLoggedIn().value)
    }

    @Test
    fun aRefusedTokenOnUmpIsRefreshedOnce() {
        assertTrue(login())
        val prefs = component.sharedPreferences()
        // commit() writes at once, unlike apply(), so the stale token is stored before the request
        // goes out.
        prefs.edit().putString("ump_id_token", "stale").commit()
        val exchanges = TransitStandIn.tokenExchanges()
        // A 200, one more token exchange and a replaced stored token show that the refusal was
        // answered by a single refresh.
        assertEquals(200, webService.umpGetFavorites("Bearer stale").blockingGet().status?.code)
        assertEquals(exchanges + 1, TransitStandIn.tokenExchanges())
        assertNotEquals("stale", prefs.getString("ump_id_token", null))
    }

    @Test
    fun savedRoutesAreAddedRemovedAndSyncedWithTheAccount() {
        // made before the login, so its start-up sync (not logged in: nothing) is over
        val repository = component.savedRoutesRepository()
        assertTrue(login())
        // An entry counts as stored on the account once its umpId is not -1; the list holds stop
        // ids in repository order.
        fun stored() = repository.getAll().filter { it.umpId != -1 }.map { it.stopId }
        repository.add("BEURS")
        await("stop upload") { stored().takeIf { it == listOf("BEURS") } }
        // A route is saved with the same stop and line fields that contains() matches on below.
        repository.add("CENTRAAL", 4, "0", "M004", "RET")
        await("route upload") { stored().takeIf { it.size == 2 } }
        assertTrue(repository.contains("CENTRAAL", 4, "0", "M004"))

        // Added on the server directly through the web service, so only the sync can bring
        // ZUIDPLEIN into the repository, after the two already there.
        webService.umpAddFavorite("Bearer", UmpFavorite(stopPlaceCode = "ZUIDPLEIN")).blockingGet()
        repository.syncFavoritesFromUmp { }
        await("sync") { stored().takeIf { it == listOf("BEURS", "CENTRAAL", "ZUIDPLEIN") } }

        repository.remove("BEURS")
        // Waits until the server and the repository both hold exactly CENTRAAL and ZUIDPLEIN, so
        // the removal reached the account too.
        await("removal") {
            webService.umpGetFavorites("Bearer").blockingGet().data?.map { it.stopPlaceCode }
                    ?.takeIf { it == listOf("CENTRAAL", "ZUIDPLEIN") && stored() == it }
        }
    }

    @Test
    fun notificationSettingsAreCreatedThenUpdatedAndCreatedAgainAfterA404() {
        assertTrue(login())
        val repository = component.notificationRepository()
        // Day.MONDAY is an enum constant whose mutable fields are shared by all tests, so its
        // active and id are set here every time.
        val settings = NotificationSettings(true, "07:30", "09:00", true, false,
                mutableListOf(Day.MONDAY.apply { active = true; id = null }))
        // Saves and waits for success, then returns the client id the repository keeps in the
        // preferences, -1 when there is none.
        fun save(): Int {
            val ok = AtomicReference<Boolean>()
            repository.saveNotificationSettings(settings) { ok.set(it) }
            assertTrue(await("save") { ok.get() })
            return component.sharedPreferences().getInt("pref_notification_client_id", -1)
        }

        val created = save()
        assertNotEquals(-1, created)
        // A second save keeps the id: the settings are updated, not created again.
        assertEquals(created, save())
        TransitStandIn.resetUserData()
        // Once TransitStandIn has forgotten them, saving yields a new id, so the repository
        // created the settings again rather than failing.
        assertNotEquals(created, save())
        assertEquals("07:30", repository.notificationSettings.value?.startTimeFrame)
        assertEquals(listOf(Day.MONDAY), repository.notificationSettings.value?.daysActive)

        // on a fresh start the days hold only what the stored settings keep
        Day.MONDAY.apply { active = false; id = null }
        // Loading after MONDAY was cleared gives it back as active with an id, both read from the
        // stored settings.
        val stored = repository.loadNotificationSettings().daysActive.single()
        assertTrue(stored.active)
        assertNotNull(stored.id)
    }

    @Test
    fun aRefusedRequestOutsideUmpEndsAsA401() {
        val requests = AtomicInteger()
        // Port 0 lets the system pick a free port; this server answers every path with 401 and no
        // body, and counts the requests.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { requests.incrementAndGet(); it.sendResponseHeaders(401, -1); it.close() }
        server.start()
        try {
            // The cast to the generated component class reaches its OkHttp client provider.
            val client = (component as DaggerTravelGuideComponent).okHttpClientProvider.get()
            val url = "http://127.0.0.1:${server.address.port}/transit/headline"
            assertEquals(401, client.newCall(Request.Builder().url(url).build()).execute().code())
            // One request only: outside UMP a 401 is passed back as it is, with no token refresh
            // or retry.
            assertEquals(1, requests.get())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun favouriteLineIsCreatedThenUpdated() {
        assertTrue(login())
        val repository = component.notificationRepository()
        fun set(enabled: Boolean) {
            val ok = AtomicReference<Boolean>()
            repository.setFavoriteLine("RET", "M004", enabled) { ok.set(it) }
            assertTrue(await("favourite line") { ok.get() })
        }

        set(true)
        assertTrue(repository.areNotificationsEnabledFor("RET", "M004"))
        // Kept to compare with the id after disabling.
        val id = repository.findFavoriteLine("RET", "M004")?.favoriteLineId
        set(false)
        assertFalse(repository.areNotificationsEnabledFor("RET", "M004"))
        // Same id after disabling, so the favourite line was updated in place, not deleted and
        // created anew.
        assertEquals(id, repository.findFavoriteLine("RET", "M004")?.favoriteLineId)
    }
}
