/*
 * Drives the detours tab of TabbedActivity and the two screens it opens under Robolectric, with
 * FakeGoogleMaps installed around every test and TransitStandIn started once per class. openTab
 * marks onboarding finished, builds the activity, switches to the third bottom-navigation tab and
 * polls with await until the adapter holds more than its first item. The row helper forces a
 * layout so view holders exist. Tests then read the adapter's items, tap rows and build each
 * started activity from the captured intent, so the section list, the overview list and the detail
 * screen run in the order the app joins them.
 */
package nl.selvoto.travelguide.detours

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.data.RetConfig
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.testhost.FakeGoogleMaps
import nl.selvoto.travelguide.testhost.TransitStandIn
import nl.selvoto.travelguide.ui.activity.TabbedActivity
import nl.selvoto.travelguide.ui.view.RouteNumbersView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The detours tab, one section, one detour, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DetoursTest {

    companion object {
        /**
         * Runs once for the whole class, before any test builds an activity.
         */
        @BeforeClass @JvmStatic fun standIn() = TransitStandIn.ensureRunning()

        /**
         * Polls at most 200 rounds. Each round advances the Robolectric main looper by 50 ms,
         * checks the condition, then really sleeps 50 ms so background work can finish. That is
         * about 10 s of real waiting before the final check fails with "timed out".
         */
        fun await(condition: () -> Boolean) {
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (condition()) return
                Thread.sleep(50)
            }
            assertTrue("timed out", condition())
        }
    }

    /**
     * Set by openTab and kept so tests can read which activity it started next.
     */
    lateinit var main: TabbedActivity

    @Before fun maps() = FakeGoogleMaps.install(ApplicationProvider.getApplicationContext<Application>())

    @After fun unmaps() = FakeGoogleMaps.uninstall()

    private fun openTab(): DetoursFragment {
        // commit() writes synchronously, so the flag is already stored when the activity reads its
        // preferences during setup.
        TravelguideApplication.daggerComponent.sharedPreferences().edit()
            .putBoolean(TabbedActivity.PREFS_ONBOARDING_FINISHED, true).commit()
        main = Robolectric.buildActivity(TabbedActivity::class.java).setup().get()
        // Clicks the view whose id equals the third menu item's id, which selects that tab the way
        // a tap would.
        main.findViewById<View>(main.bottomNavigation.menu.getItem(2).itemId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if there is no DetoursFragment or more than one.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<DetoursFragment>().single()
        // The first adapter item is not a section, so a count above 1 means the server's answer
        // has arrived and been mapped.
        await { tab.adapter.itemCount > 1 }
        return tab
    }

    private fun RecyclerView.row(position: Int): View {
        // measure(0, 0) passes an unspecified spec. The 480×4000 layout is tall enough to bind
        // every row, so findViewHolderForAdapterPosition finds one instead of returning null.
        measure(0, 0); layout(0, 0, 480, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Skips item 0 and renders each section as "header:count", for example "Tram:1", so a whole
     * grouping compares in one assertion.
     */
    private fun sections(tab: DetoursFragment) = tab.adapter.items.drop(1).map { "${it.header}:${it.detours.size}" }

    @Test
    fun detoursTabGroupsTheDetoursPerModeAndRefreshesOnPull() {
        val tab = openTab()
        assertEquals(listOf("Metro:1", "Tram:1", "Bus:1", "Ferry:1", "Lift:1", "General:1"), sections(tab))
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 3 is the Bus section, because position 0 is the leading item, 1 is Metro and 2
        // is Tram.
        assertEquals("1 detours", list.row(3).findViewById<TextView>(R.id.detours).text.toString())
        val swipe = tab.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        assertTrue(!swipe.isRefreshing)

        // A detour on a saved line moves to "My routes" on the next pull; its mode keeps an empty section.
        TravelguideApplication.daggerComponent.savedRoutesRepository().add("ERASMUSMC", routeId = 32, umpId = 1)
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // which runs the same refresh a pull gesture triggers without simulating touch.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { tab.adapter.items[1].header == "My routes" }
        // The saved route 32 takes the Bus detour into "My routes", so Bus drops to 0 but keeps
        // its section, and everything after it shifts one position down.
        assertEquals(listOf("My routes:1", "Metro:1", "Tram:1", "Bus:0", "Ferry:1", "Lift:1", "General:1"), sections(tab))
    }

    @Test
    fun anEmptyAnswerShowsTheErrorDialog() {
        // Replaces the global config before openTab, so the request is made for an agency that has
        // no detours.
        TravelguideConfig.instance = object : RetConfig() {
            override fun getAgencyName() = "NOBODY"
        }
        openTab()
        // Collects the message text of every dialog shown so far, skipping dialogs without a
        // standard message view.
        val messages = { ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() } }
        await { "No detours found" in messages() }
    }

    @Test
    fun aSectionOpensItsDetoursAndADetourItsDetails() {
        val tab = openTab()
        // Row 2 is the Tram section.
        tab.view!!.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick()
        val sectionIntent = shadowOf(main).nextStartedActivity
        assertEquals(DetoursOverviewActivity::class.java.name, sectionIntent.component!!.className)
        // The screen name extra begins with the tapped section's header.
        assertEquals("Tram omleidingen scherm", sectionIntent.getStringExtra("override_screen_name"))

        val overview = Robolectric.buildActivity(DetoursOverviewActivity::class.java, sectionIntent).setup().get()
        val row = overview.findViewById<RecyclerView>(R.id.recyclerView).row(0)
        assertEquals("Trams 7 and 23 take a detour", row.findViewById<TextView>(R.id.title).text.toString())
        row.performClick()
        val detourIntent = shadowOf(overview).nextStartedActivity
        assertEquals(DetoursDetailActivity::class.java.name, detourIntent.component!!.className)

        val detail = Robolectric.buildActivity(DetoursDetailActivity::class.java, detourIntent).setup().get()
        assertEquals("Trams 7 and 23 take a detour", detail.findViewById<TextView>(R.id.header).text.toString())
        val text = detail.findViewById<TextView>(R.id.text)
        assertTrue(text.text.startsWith("Because of works on the Coolsingel"))
        assertTrue(detail.findViewById<TextView>(R.id.detourFromDate).text.isNotEmpty())
        assertTrue(detail.findViewById<TextView>(R.id.detourToDate).text.isNotEmpty())
        assertTrue(detail.findViewById<TextView>(R.id.detourLastUpdate).text.startsWith("Last update: "))
        // The two children match the two lines, 7 and 23, named in the title.
        assertEquals(2, detail.findViewById<RouteNumbersView>(R.id.routeNumbersView).childCount)
        assertTrue(text.urls.any { it.url.startsWith("https://") })
    }

    @Test
    fun aNullMapLeavesOnlyTheBannerOnScreen() {
        val tab = openTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        list.row(0)
        // The first layout binds the rows, then null headers are set and the list is laid out
        // again. Only the leading item should still produce a child view.
        tab.adapter.setItemHeaders(null)
        list.row(0)
        assertEquals(1, list.childCount)
    }

    @Test
    fun anchorsInTheDetourTextStayLinks() {
        fun text(html: String) = Robolectric.buildActivity(DetoursDetailActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), DetoursDetailActivity::class.java)
            .putExtra(DetoursDetailActivity.EXTRA_ITEM, DetoursAdapter.Item(header = "Works", text = html))).setup().get().findViewById<TextView>(R.id.text)
        // Both the anchor's href and the bare URL in the text must end up as URLSpans.
        val both = text("See <a href=\"https://example.com/map\">the map</a> or https://example.com/more")
        assertEquals(setOf("https://example.com/map", "https://example.com/more"), both.urls.map { it.url }.toSet())
        // With an anchor present the text view must use LinkMovementMethod, otherwise its spans
        // would not react to taps.
        assertTrue(text("See <a href=\"https://example.com/map\">the map</a>.").movementMethod is LinkMovementMethod)
    }

    @Test
    fun aRouteWithoutAShortNameSortsBeforeANamedOne() {
        val named = Route(routeShortName = "7")
        // The Route without a short name ends up first whichever order the list starts in.
        assertEquals(listOf(Route(), named), listOf(named, Route()).sorted())
    }
}
