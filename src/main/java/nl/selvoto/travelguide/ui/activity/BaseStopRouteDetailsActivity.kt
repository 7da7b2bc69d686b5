/*
 * Gives stop and route detail screens a shared StopDetailsViewModel and a common detour-alert
 * banner. setupAlerts sets the banner and the web-ticket button from a list of routes and wires
 * the banner click to hand the distinct alert texts to the view model. setupView observes the view
 * model's showAlert and opens DetoursDetailActivity directly for one item or a chooser dialog for
 * several. Whatever the banner click leads to passes through the view model to that observer.
 */
package nl.selvoto.travelguide.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.detours.DetoursAdapter
import nl.selvoto.travelguide.detours.DetoursDetailActivity
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.stop.AlertAdapter
import nl.selvoto.travelguide.stop.StopDetailsViewModel
import nl.selvoto.travelguide.util.PixDip

abstract class BaseStopRouteDetailsActivity : TravelguideBaseActivity() {

    /**
     * Created lazily, so the view model is only requested on first use;
     * ViewModelProviders.of(this) scopes it to this activity.
     */
    private val stopDetailsLazy = lazy { ViewModelProviders.of(this).get(StopDetailsViewModel::class.java) }

    val stopDetailsViewModel: StopDetailsViewModel get() = stopDetailsLazy.value

    fun showDetourChooser(alerts: List<DetoursAdapter.Item>) {
        val activity = this

        val alertAdapter = AlertAdapter(activity, R.layout.alert_choose_dialog_item)
        alerts.forEach(alertAdapter::add)
        // The dialog's which index points back into alerts, because the adapter was filled from
        // that list in the same order.
        AlertDialog.Builder(activity)
                .setTitle(R.string.title_choose_alert)
                .setAdapter(alertAdapter) { dialog, which ->
                    activity
                            .startActivity(Intent(activity, DetoursDetailActivity::class.java)
                                    .putExtra(DetoursDetailActivity.EXTRA_ITEM, alerts[which]))
                }
                .show()
    }

    override fun setupView() {
        this.stopDetailsViewModel.showAlert.observe(this) { alerts ->
            when(alerts?.size ?: 0) {
                0 -> Unit
                1 -> startActivity(
                    Intent(this, DetoursDetailActivity::class.java)
                        .putExtra(DetoursDetailActivity.EXTRA_ITEM, alerts!!.first())
                )
                else -> showDetourChooser(alerts!!)
            }
        }
    }

    fun setupAlerts(routes: List<Route?>, isStop: Boolean, lineSelected: Boolean) {
        // The banner's visibility and the web-ticket button are set before the early return, so
        // both are hidden again when no route has an active disruption.
        val alerts = routes.filterNotNull().filter {route -> route.disruptionActive != null}
        findViewById<CustomFontTextView>(R.id.alert).isVisible = alerts.isNotEmpty()

        val agencyIdList = routes.map { it?.agencyId }
        // The button shows only if some route's agencyId equals the configured agency name or long
        // name, a line is selected and the config supports web tickets.
        val webTicketVisible = (agencyIdList.contains(TravelguideConfig.getInstance().agencyName) || agencyIdList.contains(TravelguideConfig.getInstance().agencyLongName))
                && lineSelected
                && TravelguideConfig.getInstance().hasWebTicketSupport()

        findViewById<Button>(R.id.webTicketButton).visibility = if(webTicketVisible) View.VISIBLE else View.GONE

        if (alerts.isEmpty()) {
            return
        }

        findViewById<CustomFontTextView>(R.id.alert).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_warning_round), null, null, null)

        // Centres the 40 dp icon within the big list-item size: if the difference is 17 px, the
        // gap is 8 and the left padding gets the remainder, 8 + 1 = 9.
        val padding : Int = (getResources().getDimensionPixelSize(R.dimen.size_list_item_big) - PixDip.dipToPixel(40.0f, getResources())) / 2
        findViewById<CustomFontTextView>(R.id.alert).compoundDrawablePadding = padding
        findViewById<CustomFontTextView>(R.id.alert).setPadding(padding + (getResources().getDimensionPixelSize(R.dimen.size_list_item_big) - PixDip.dipToPixel(40.0f, getResources())) % 2, 0, 0, 0)

        val alertCauses: List<String?> = alerts.mapNotNull { it.alerts }.flatten()
        // filter out null alerts
        val alertsWithoutNull = alertCauses.flatMap {
            // Duplicates across routes count once, so the count picks the singular or plural
            // string.
            it?.let { listOf(it) }?: listOf()
        }.distinct()

        // If every alert entry was null, the banner text is left as it was.
        if (alertsWithoutNull.isNotEmpty()) {
            val stringStopOrLine = this.getString(if (isStop) R.string.stop else R.string.line)
            findViewById<CustomFontTextView>(R.id.alert).text = this.getString(if (alertsWithoutNull.size == 1) {
                R.string.warning_detour
            } else {
                R.string.warnings_detour
            }, alertsWithoutNull.size, stringStopOrLine)
        }

        // The listener captures this call's list; a later setupAlerts replaces it.
        findViewById<CustomFontTextView>(R.id.alert).setOnClickListener {
            stopDetailsViewModel.onAlertClicked(alertsWithoutNull)
        }
    }

}
