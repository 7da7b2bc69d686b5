/*
 * Displays a tab of detour summaries loaded by DetoursViewModel. Refreshes start when the tab
 * resumes while visible, when it becomes visible in its pager, or on a swipe. Each refresh turns
 * the spinner on, and the spinner is turned off when either the detours LiveData or the error
 * LiveData emits. A tapped summary opens DetoursOverviewActivity with that item. While resumed,
 * the fragment listens on EventBus for back presses and closes its activity when its own page is
 * the one selected.
 */
package nl.selvoto.travelguide.detours

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.fragment_detours.*

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.event.OnBackPressedEvent
import nl.selvoto.travelguide.extensions.inflate
import nl.selvoto.travelguide.stop.ErrorMessage
import nl.selvoto.travelguide.ui.fragment.TravelguideFragment

class DetoursFragment : TravelguideFragment() {

    override fun setupData() { }

    override fun setupView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter

        // Both observers are tied to this fragment's lifecycle, so they stop delivering once it is
        // destroyed.
        viewModel.detours.observe(this, Observer { onDetoursChanged(it) })

        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }

        viewModel.onError.observe(this, Observer { onErrorMessage(it) })
    }

    override fun updateView() { }

    override fun generateView(inflater: LayoutInflater, container: ViewGroup): View = container.inflate(R.layout.fragment_detours)

    /**
     * Registering here and unregistering in onPause means onEvent fires only while the fragment is
     * resumed.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Tabs that are off-screen in a pager do not fetch on resume. They fetch later through
        // setUserVisibleHint.
        if (userVisibleHint) {
            swipeRefreshLayout.isRefreshing = true
            viewModel.refreshDetours()
        }
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Before the fragment is added, the hint is only stored and no refresh starts. The refresh
        // then happens in onResume.
        if (isAdded && isVisibleToUser) {
            swipeRefreshLayout.isRefreshing = true
            viewModel.refreshDetours()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * The event's page is compared with this fragment's section number. For example, when page 2
     * is selected, only the fragment created with getInstance(2) finishes the activity. If there
     * are no arguments, the comparison is false.
     */
    fun onEvent(onBackPressedEvent: OnBackPressedEvent) {
        if (onBackPressedEvent.selectedPage == arguments?.getInt(ARG_SECTION_NUMBER, -1))
            activity?.finish()
    }

    override fun getScreenName(): String = "Omleidingen scherm"

    /**
     * The lazy lookup creates or reuses the ViewModel scoped to this fragment on first use in
     * setupView.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(DetoursViewModel::class.java) }

    /**
     * The screen name is built from the tapped header. For example, a header "Lijn 5" gives "Lijn
     * 5 omleidingen scherm".
     */
    val adapter = DetoursAdapter { item ->
        val screenName = "${item.header} omleidingen scherm"
        startActivity(Intent(context, DetoursOverviewActivity::class.java).putExtra("override_screen_name", screenName).putExtra(DetoursDetailActivity.EXTRA_ITEM, item))
    }

    /**
     * A null map is forwarded to the adapter unchanged.
     */
    private fun onDetoursChanged(detoursSummaries: Map<Int, List<DetoursAdapter.Item>>?) {
        swipeRefreshLayout.isRefreshing = false
        adapter.setItemHeaders(detoursSummaries)
    }

    private fun onRefreshRequested() {
        viewModel.refreshDetours()
    }

    /**
     * A null error is ignored entirely, and the spinner is left as it is.
     */
    private fun onErrorMessage(errorMessage: ErrorMessage?) = errorMessage?.let {
        swipeRefreshLayout.isRefreshing = false
        showErrorDialog(it.message)
    }

    /**
     * No dialog appears when the fragment has no context. The message resource id must be
     * non-null, because the !! throws otherwise.
     */
    private fun showErrorDialog(message: Int?) = context?.let { AlertDialog.Builder(it) }?.run {
        setMessage(message!!)
        setPositiveButton(R.string.ok, null)
    }?.show()

    companion object {
        private const val ARG_SECTION_NUMBER = "section_number"

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        @JvmStatic
        fun getInstance(sectionNumber: Int) = DetoursFragment().apply {
            // The section number stored here is the value onEvent matches against.
            arguments = Bundle().apply {
                putInt(ARG_SECTION_NUMBER, sectionNumber)
            }
        }
    }
}
