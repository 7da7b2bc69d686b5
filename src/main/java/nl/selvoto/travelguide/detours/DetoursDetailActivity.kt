/*
 * Shows one detour passed in the intent under EXTRA_ITEM: its header, its HTML body with clickable
 * web links, its start and end dates, its last-update line and its route numbers.
 * DetoursOverviewActivity opens this screen with the tapped item. Every view is filled once in
 * onCreate, so the data does not change while the screen is open. The close icon in the action bar
 * ends the activity.
 */
package nl.selvoto.travelguide.detours

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.text.util.LinkifyCompat

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity
import nl.selvoto.travelguide.ui.view.RouteNumbersView

class DetoursDetailActivity : TravelguideBaseActivity() {

    companion object {
        const val EXTRA_ITEM = "item"
    }

    /**
     * Read lazily, on the first access in onCreate. The extra must hold a DetoursAdapter.Item, or
     * the cast throws.
     */
    private val item: DetoursAdapter.Item by lazy { intent.getSerializableExtra(EXTRA_ITEM) as DetoursAdapter.Item }

    override fun setupData() { }

    override fun setupView() { }

    override fun updateView() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detours_detail)
        supportActionBar?.run {
            title = getString(R.string.title_detour)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(AppCompatResources.getDrawable(this@DetoursDetailActivity, R.drawable.ic_close))
        }

        findViewById<TextView>(R.id.header).text = item.header
        // Html.fromHtml turns the item's markup into styled text, and anchor tags become URLSpans.
        findViewById<TextView>(R.id.text).text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                // API 24 and above need the flags overload. FROM_HTML_MODE_LEGACY keeps the same
                // output as the one-argument call used on older versions.
                Html.fromHtml(item.text, Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(item.text)

        // Must run after the text is set, because it scans the text currently in the view for web
        // URLs. The pattern form keeps the links of the HTML anchors, which the mask form removes.
        LinkifyCompat.addLinks(findViewById<TextView>(R.id.text), Patterns.WEB_URL, "http://", arrayOf("https://", "rtsp://"), Linkify.sUrlMatchFilter, null)
        // Without LinkMovementMethod the URL spans are drawn but do nothing when tapped.
        findViewById<TextView>(R.id.text).movementMethod = LinkMovementMethod.getInstance()

        // Only a left icon is set on each date view: a date icon before the start and an arrow
        // before the end.
        findViewById<TextView>(R.id.detourFromDate).run {
            setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this@DetoursDetailActivity, R.drawable.date), null, null, null)
        }
        findViewById<TextView>(R.id.detourToDate).run {
            setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this@DetoursDetailActivity, R.drawable.arrow_right), null, null, null)
        }
        // The let block ends in an assignment and returns Unit, not null, so the elvis branch runs
        // only when startTime is null. A missing start hides its view.
        item.startTime?.let { findViewById<TextView>(R.id.detourFromDate).text = it } ?: findViewById<TextView>(R.id.detourFromDate).run { visibility = View.GONE }
        // A missing end time shows the "unknown" string instead of hiding the view, so the arrow
        // row stays visible.
        item.endTime?.let { findViewById<TextView>(R.id.detourToDate).text = it } ?: findViewById<TextView>(R.id.detourToDate).run { setText(R.string.unknown) }
        // lastTimeUpdate is passed as the format argument of R.string.last_update. When it is
        // null, the whole line is hidden.
        item.lastTimeUpdate?.let { findViewById<TextView>(R.id.detourLastUpdate).text = getString(R.string.last_update, it) } ?: findViewById<TextView>(R.id.detourLastUpdate).run { visibility = View.GONE }
        findViewById<RouteNumbersView>(R.id.routeNumbersView).setRoutesInterface(item.routes)
    }

    /**
     * The home button shows the close icon set in onCreate and simply finishes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
