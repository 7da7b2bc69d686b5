/*
 * Lets the user search for stops and routes, list the matches, and open stop or trip details when
 * one is tapped. onCreate sets up the toolbar, the result list and the search field. Each edit
 * reaches onTextChanged, which either brings back the detour panel or calls StopsViewModel.search,
 * whose searchResult LiveData refills the adapter. When the config enables detours, a grid is
 * filled from four LiveData streams (bus, tram, ferry, subway) through the companion binding
 * helpers. Route taps and detour taps both build a StopDetailsModel, leaving most fields empty or
 * zero, and open TripDetailsActivity.
 */
package nl.selvoto.travelguide.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.departures.StopModel
import nl.selvoto.travelguide.detours.DetoursViewModel
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.search.models.Stop
import nl.selvoto.travelguide.stop.StopDetailsActivity
import nl.selvoto.travelguide.stop.StopDetailsModel
import nl.selvoto.travelguide.tripdetails.TripDetailsActivity
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity

import timber.log.Timber

/**
 * Number of columns in the detour grid; it goes to both GridLayoutManager and DetourGridAdapter so
 * the two agree on the column count.
 */
const val SPAN_COUNT = 5

class SearchActivity : TravelguideBaseActivity(), TextWatcher {

    /**
     * Lazy, so the provider is only reached on first use after the activity exists; the ViewModel
     * is scoped to this activity and outlives configuration changes.
     */
    private val stopsViewModel by lazy { ViewModelProviders.of(this).get(StopsViewModel::class.java) }
    private val detoursViewModel by lazy { ViewModelProviders.of(this).get(DetoursViewModel::class.java) }
    /**
     * Built with the activity, so taps in the result list call back into onStopClicked and
     * onRouteClicked.
     */
    private val searchAdapter = SearchAdapter(::onStopClicked, ::onRouteClicked)

    override fun setupData() {
    }

    override fun setupView() {}

    override fun updateView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Runs on every onCreate, including recreation after a configuration change.
        detoursViewModel.refreshDetours()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.action_bar_search_description)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.run {
            setTitle(R.string.action_bar_search_description)
            setDisplayHomeAsUpEnabled(true)
        }
        // Animates the root layout's alpha to fully opaque from whatever alpha it starts with.
        findViewById<ConstraintLayout>(R.id.constraintLayout).animate().alpha(1f)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = searchAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL))

        // A null result or a null results field is ignored, so the list keeps whatever it showed
        // before.
        stopsViewModel.searchResult.observe(this, Observer {
            it?.let { result ->
                result.results?.apply {
                    searchAdapter.setItems(stops, routes)
                }
            }
        })

        findViewById<EditText>(R.id.searchView).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.search), null, null, null)
        // Clearing the text fires onTextChanged with blank input, which brings back the detour
        // panel; the adapter is also emptied so old matches don't show the next time the list
        // becomes visible.
        findViewById<ImageView>(R.id.clear).setOnClickListener {
            findViewById<EditText>(R.id.searchView).setText("")
            searchAdapter.setItems(listOf(), listOf())
        }
        findViewById<EditText>(R.id.searchView).addTextChangedListener(this)

        // With detours enabled, the field is focused only if the config asks and no keyboard is
        // forced. Without detours, the field gets focus and the soft keyboard is requested.
        if (TravelguideConfig.instance.shouldShowDetours()) {
            if (TravelguideConfig.instance.focusSearchField()) findViewById<EditText>(R.id.searchView).requestFocus()
            setupDetoursOverview()
            findViewById<TextView>(R.id.detoursHeader).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.searchView).requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(findViewById<EditText>(R.id.searchView), 0)
        }
    }

    /**
     * The toolbar's up arrow acts like back and returns to the previous screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Whitespace-only input counts as blank, so it shows the detours and sends no search. Every
     * non-blank change sends a new search, with no delay or batching. The list is made INVISIBLE
     * rather than GONE, so it keeps its layout space.
     */
    override fun onTextChanged(newText: CharSequence?, start: Int, before: Int, count: Int) {
        if (newText.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.detourLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.detourLayout).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            // isNullOrBlank returned false, so newText is non-null here.
            stopsViewModel.search(newText!!.toString())
        }
    }

    /**
     * Passes the tapped name as the second argument, plus a Route holding only the type, short
     * name and color. A missing routeId becomes -1 and a missing long name becomes "". The model
     * travels as the "item" extra, so it must be a type Intent can carry.
     */
    fun onRouteClicked(route: Route, name: String) {
        val stopDetails = StopDetailsModel(
                "",
                name,
                null,
                0,
                0,
                0L,
                null,
                0L,
                null,
                null,
                Route(
                        routeType = route.routeType,
                        routeShortName = route.routeShortName,
                        routeColor = route.routeColor
                ),
                route.routeId ?: -1,
                "0",
                false,
                route.routeLongName ?: "",
                null,
                null,
                null,
                null
        )
        startActivity(Intent(this, TripDetailsActivity::class.java).putExtra("item", stopDetails))
    }

    /**
     * When a stop is clicked, route to stop details with the stop's location to request departures at this stop.
     */
    fun onStopClicked(stop: Stop) {
        // Logged with the tapped stop's name before navigating.
        Timber.d("route clicked: ${stop.name}")
        // stopid and name are forced with !!, so a Stop lacking either throws
        // NullPointerException. A missing location becomes (0.0, 0.0) and missing routes become an
        // empty list.
        startActivity(Intent(this, StopDetailsActivity::class.java).putExtra("item",
                StopModel(
                        stop.stopid!!,
                        stop.name!!,
                        Location(stop.location?.latitude ?: 0.0, stop.location?.longitude ?: 0.0),
                        null,
                        stop.routes ?: listOf(),
                        emptyList(),
                        -1,
                        null,
                        null,
                        null,
                        "",
                        null
                )))
    }

    /**
     * Shows the detours in a grid; clicking one opens its trip details.
     */
    private fun setupDetoursOverview() {
        findViewById<RecyclerView>(R.id.detoursRecyclerView).layoutManager = GridLayoutManager(this, SPAN_COUNT)

        // The click lambda ignores its second argument and fills the same model shape as
        // onRouteClicked, using lineNumber as the name. routeId is forced with !!, so tapping a
        // detour without one throws.
        val detoursGridRecyclerAdapter =
                DetourGridAdapter(applicationContext, SPAN_COUNT, false, null) { clickedDetour, _ ->
                    val stopDetails = StopDetailsModel(
                            "",
                            clickedDetour.lineNumber,
                            null,
                            0,
                            0,
                            0L,
                            null,
                            0L,
                            null,
                            null,
                            Route(
                                    routeType = clickedDetour.routeType,
                                    routeShortName = clickedDetour.routeShortName,
                                    routeColor = clickedDetour.routeColor
                            ),
                            clickedDetour.routeId!!,
                            "0",
                            false,
                            clickedDetour.routeLongName ?: "",
                            null,
                            null,
                            null,
                            null
                    )

                    startActivity(Intent(this, TripDetailsActivity::class.java).putExtra("item", stopDetails))
                }

        findViewById<RecyclerView>(R.id.detoursRecyclerView).adapter = detoursGridRecyclerAdapter

        // Each transport type has its own stream and adapter update. The observers are registered
        // before updateDetours so every stream already has a listener when it is filled.
        stopsViewModel.busDetours.observe(this, Observer { items -> bindBusDetours(detoursGridRecyclerAdapter, items) })
        stopsViewModel.tramDetours.observe(this, Observer { items -> bindTramDetours(detoursGridRecyclerAdapter, items) })
        stopsViewModel.ferryDetours.observe(this, Observer { items -> bindFerryDetours(detoursGridRecyclerAdapter, items) })
        stopsViewModel.subwayDetours.observe(this, Observer { items -> bindSubwayDetours(detoursGridRecyclerAdapter, items) })
        stopsViewModel.updateDetours()
    }

    /*************************************
     *
     *      Binding methods
     *
     *************************************/

    private companion object {
        /**
         * Each helper skips a null list, leaving that grid section unchanged. Otherwise it hands
         * the adapter a new mutable copy, separate from the LiveData value.
         */
        @JvmStatic
        private fun bindFerryDetours(adapter: DetourGridAdapter, items: List<DetourItem>?) {
            items?.let { adapter.updateFerryDetours(items.toMutableList()) }
        }

        @JvmStatic
        private fun bindSubwayDetours(adapter: DetourGridAdapter, items: List<DetourItem>?) {
            items?.let { adapter.updateSubwayDetours(items.toMutableList()) }
        }

        @JvmStatic
        private fun bindBusDetours(adapter: DetourGridAdapter, items: List<DetourItem>?) {
            items?.let { adapter.updateBusDetours(items.toMutableList()) }
        }

        @JvmStatic
        private fun bindTramDetours(adapter: DetourGridAdapter, items: List<DetourItem>?) {
            items?.let { adapter.updateTramDetours(items.toMutableList()) }
        }
    }
}
