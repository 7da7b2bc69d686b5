/*
 * Shows the departures tab as a list fed by DepartureTimesViewModel. The list refreshes on resume,
 * when the tab becomes the visible page, on pull-to-refresh and on each new location fix. The view
 * observes the departure list, the one-shot details value and the location LiveData, all tied to
 * the view's lifecycle. A back-press event for this tab's section number finishes the activity.
 */
package nl.selvoto.travelguide.departures

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.greysonparrelli.permiso.PermisoActivity

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.fragment_departure_times.*

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.event.OnBackPressedEvent
import nl.selvoto.travelguide.extensions.inflate
import nl.selvoto.travelguide.extensions.launchUrl
import nl.selvoto.travelguide.headline.HeadlineDetailsActivity
import nl.selvoto.travelguide.model.newapi.HeadlineContent
import nl.selvoto.travelguide.search.SearchActivity
import nl.selvoto.travelguide.stop.StopDetailsActivity
import nl.selvoto.travelguide.ui.fragment.TravelguideFragment
import nl.selvoto.travelguide.util.helper.LocationLiveData

/**
 * Tab 0 of the main screen: headline, transfer status, saved stops and lines, and the stops around
 * the user's location.
 */
class DepartureTimesFragment : TravelguideFragment() {

    /**
     * Scoped to this fragment, so it survives configuration changes. It is lazy because the
     * fragment is not yet attached when the property initialises.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(DepartureTimesViewModel::class.java) }

    /**
     * Casts the host activity on first use, so the host must be a PermisoActivity.
     */
    private val locationLiveData by lazy { LocationLiveData(activity as PermisoActivity) }

    /**
     * The callbacks touch viewModel and locationLiveData only when invoked, so their lazy setup
     * waits until then. In order they handle a stop or line tap, a headline tap, removing a saved
     * stop and a permission request.
     */
    val adapter = DepartureTimesAdapter(
        { viewModel.onStopOrRouteSelected(it) },
        { onHeadlineSelected(it) },
        { viewModel.removeSavedStop(it) },
        { locationLiveData.requestPermission() }
    )

    override fun generateView(inflater: LayoutInflater, container: ViewGroup): View = container.inflate(R.layout.fragment_departure_times)

    override fun setupView() {
        setHasOptionsMenu(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // viewLifecycleOwner removes these observers when the view is destroyed, so a recreated
        // view does not stack them.
        viewModel.departureTimes.observe(viewLifecycleOwner, Observer { onDepartureTimesChanged(it) })
        viewModel.showStopOrRouteDetails.observe(viewLifecycleOwner, Observer { onShowStopOrRouteDetails(it) })
        locationLiveData.observe(viewLifecycleOwner, Observer { onLocationChanged(it) })

        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
    }

    override fun setupData() {
        viewModel.syncUmp()
    }

    override fun updateView() { }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Recomputed on each resume because the permission may have changed while the screen was
        // away.
        viewModel.locationEnabled = !locationLiveData.locationPermissionNotGranted()
        // A pager also resumes neighbouring tabs; only the visible one refreshes here.
        if (userVisibleHint) {
            refresh()
        }
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The pager can call this before the fragment is added, so refreshing waits for isAdded.
        if (isAdded && isVisibleToUser) {
            refresh()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * EventBus calls this by its method name; back on this tab closes the main screen.
     */
    fun onEvent(onBackPressedEvent: OnBackPressedEvent) {
        // Without arguments the comparison is with null and never matches, so nothing closes.
        if (onBackPressedEvent.selectedPage == arguments?.getInt(ARG_SECTION_NUMBER, -1))
            activity?.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.departures, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.mnSearch) return super.onOptionsItemSelected(item)
        startActivity(Intent(context, SearchActivity::class.java))
        return true
    }

    override fun getScreenName(): String = "Vertrektijden scherm"

    private fun refresh() {
        viewModel.refreshDepartureTimes()
        viewModel.getHeadline()
        viewModel.getTransferInfo()
        // Weather needs a known location; until one arrives, onLocationChanged fetches it.
        locationLiveData.value?.let { viewModel.getWeather(context, it) }
    }

    private fun onRefreshRequested() {
        viewModel.syncUmp()
        refresh()
    }

    private fun onLocationChanged(location: Location) {
        // A fix means the permission was granted.
        viewModel.locationEnabled = true
        viewModel.refreshDepartureTimes(location)
        viewModel.getWeather(context, location)
    }

    private fun onDepartureTimesChanged(items: List<DepartureTimeModel>) {
        // Any update, including an empty list, ends the pull-to-refresh spinner.
        swipeRefreshLayout.isRefreshing = false
        adapter.updateItems(items)
    }

    private fun onShowStopOrRouteDetails(stopModel: StopModel?) {
        stopModel ?: return
        // Cleared so the screen does not open again when the view is recreated.
        viewModel.onStopOrRouteSelected(null)
        startActivity(Intent(context, StopDetailsActivity::class.java).putExtra(StopDetailsActivity.EXTRA_ITEM, stopModel))
    }

    private fun onHeadlineSelected(content: HeadlineContent) {
        val hyperlink = content.hyperlink
        // Only a 'hyperlink' item that has a link is launched as a URL. Anything else, including a
        // hyperlink item without a link, opens the details screen.
        if (content.type == "hyperlink" && hyperlink != null) {
            (requireActivity() as AppCompatActivity).launchUrl(hyperlink)
        } else {
            startActivity(Intent(context, HeadlineDetailsActivity::class.java).putExtra(HeadlineDetailsActivity.EXTRA_ITEM, content))
        }
    }

    companion object {
        private const val ARG_SECTION_NUMBER = "section_number"

        @JvmStatic
        fun newInstance(sectionNumber: Int) = DepartureTimesFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_SECTION_NUMBER, sectionNumber)
            }
        }
    }
}
