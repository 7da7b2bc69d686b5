/*
 * Exercises SearchActivity with Robolectric against TransitStandIn. One test checks the idle grid
 * of lines per mode and their disruption colours, the other checks typed search results. Each test
 * builds the activity lazily on first use, reuses DetoursTest's await to poll until the adapters
 * fill, and uses a row helper that lays out the list so view holders exist. Taps on cells and rows
 * are checked through the intent the activity starts, including the route or stop carried in its
 * "item" extra.
 */
package nl.selvoto.travelguide.detours

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.departures.StopModel
import nl.selvoto.travelguide.detours.DetoursTest.Companion.await
import nl.selvoto.travelguide.search.DetourGridAdapter
import nl.selvoto.travelguide.search.SearchActivity
import nl.selvoto.travelguide.stop.StopDetailsActivity
import nl.selvoto.travelguide.stop.StopDetailsModel
import nl.selvoto.travelguide.testhost.TransitStandIn
import nl.selvoto.travelguide.tripdetails.TripDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SearchActivity's search and its grid of lines coloured by disruption. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    companion object {
        /**
         * Runs once, before the first test of the class.
         */
        @BeforeClass @JvmStatic fun standIn() = TransitStandIn.ensureRunning()
    }

    /**
     * JUnit makes a new test instance per test, so every test lazily gets its own freshly set-up
     * activity.
     */
    private val search by lazy { Robolectric.buildActivity(SearchActivity::class.java).setup().get() }

    private fun RecyclerView.row(position: Int): View {
        // Same trick as in DetoursTest: an unspecified measure and a 480×4000 layout bind every
        // row, so the view holder lookup does not return null.
        measure(0, 0); layout(0, 0, 480, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The cast assumes the line number's background is a plain ColorDrawable, which is how the
     * disruption colour is applied.
     */
    private fun colour(cell: View) = (cell.findViewById<TextView>(R.id.lineNumber).background as ColorDrawable).color

    @Test
    fun theGridShowsTheLinesPerModeColouredByDisruptionAndOpensALine() {
        val grid = search.findViewById<RecyclerView>(R.id.detoursRecyclerView)
        // The grid fills only after the server's answer arrives.
        await { grid.adapter!!.itemCount > 0 }
        // subway A, D; tram 7, 23; bus 32; ferry 18: each mode a header and whole rows of 5
        val lines = (grid.adapter as DetourGridAdapter).items.map { it.lineNumber }
        // Each mode takes one row of 5 cells: a header cell with an empty line number, its lines,
        // then empty padding. Subway is cells 0–4, tram 5–9, bus 10–14 and ferry 15–19, so line D
        // sits at 2 and tram 7 at 6.
        assertEquals(listOf("", "A", "D", "", "", "", "7", "23", "", "", "", "32", "", "", "", "", "18", "", "", ""), lines)
        // Cell 2 is metro D, which carries an unplanned disturbance.
        val unplanned = grid.row(2)
        assertEquals(ContextCompat.getColor(search, R.color.unexpected_disruption), colour(unplanned))
        assertEquals("Disturbance", unplanned.findViewById<TextView>(R.id.description).text.toString())
        // Cell 6 is tram 7, which carries a planned change.
        val planned = grid.row(6)
        assertEquals(ContextCompat.getColor(search, R.color.expected_disruption), colour(planned))
        assertEquals("Change", planned.findViewById<TextView>(R.id.description).text.toString())
        // Cell 3 is subway padding and stays invisible while still holding its place in the grid.
        assertEquals(View.INVISIBLE, grid.row(3).visibility)

        planned.performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(TripDetailsActivity::class.java.name, opened.component!!.className)
        // The opened trip details receive the tapped cell's line as routeId 7.
        assertEquals(7, (opened.getSerializableExtra("item") as StopDetailsModel).routeId)
    }

    @Test
    fun typingSearchesStopsThenLinesAndOpensThem() {
        // Setting the text starts the search, with no submit step.
        search.findViewById<EditText>(R.id.searchView).setText("centraal")
        val results = search.findViewById<RecyclerView>(R.id.recyclerView)
        await { results.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.INVISIBLE, search.findViewById<View>(R.id.detourLayout).visibility)
        // View type 1 is a stop and 0 a line, so the one stop is listed before the two lines.
        assertEquals(listOf(1, 0, 0), (0 until results.adapter!!.itemCount).map { results.adapter!!.getItemViewType(it) })
        assertEquals("Rotterdam Centraal", results.row(0).findViewById<TextView>(R.id.stopName).text.toString())
        assertEquals("Rotterdam Centraal - Zuidplein", results.row(1).findViewById<TextView>(R.id.description).text.toString())

        results.row(0).performClick()
        val stop = shadowOf(search).nextStartedActivity
        assertEquals(StopDetailsActivity::class.java.name, stop.component!!.className)
        // A stop row opens stop details for that stop's id.
        assertEquals("CENTRAAL", (stop.getSerializableExtra("item") as StopModel).stopId)
        results.row(2).performClick()
        val line = shadowOf(search).nextStartedActivity
        assertEquals(TripDetailsActivity::class.java.name, line.component!!.className)
        assertEquals(32, (line.getSerializableExtra("item") as StopDetailsModel).routeId)

        // Clearing empties the results synchronously and shows the detour grid again.
        search.findViewById<View>(R.id.clear).performClick()
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.detourLayout).visibility)
    }
}
