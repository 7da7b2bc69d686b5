/*
 * Shows one headline in full: its title, its HTML intro and content, and an optional image. All of
 * these come from the HeadlineContent passed in the EXTRA_ITEM intent extra. The toolbar's home
 * button closes the screen.
 */
package nl.selvoto.travelguide.headline

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_headline_detail.*
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.model.newapi.HeadlineContent
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity

class HeadlineDetailsActivity : TravelguideBaseActivity() {

    /**
     * Read on first access; the cast throws if the extra is missing or has another type.
     */
    val item: HeadlineContent by lazy {
        intent.getSerializableExtra(EXTRA_ITEM) as HeadlineContent
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The screen is finished, but the event is still passed to the base class.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun setupView() {
        setContentView(R.layout.activity_headline_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ab_up_compat)
        title = getString(R.string.headline_title)

        headlineTitle.text = item.title
        // A null intro or content leaves the layout's text unchanged; legacy mode on N and later
        // matches the parsing of the older call.
        if (item.intro != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intro.text = Html.fromHtml(item.intro, Html.FROM_HTML_MODE_LEGACY)
            } else {
                intro.text = Html.fromHtml(item.intro)
            }
        }

        if (item.content != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message.text = Html.fromHtml(item.content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                message.text = Html.fromHtml(item.content)
            }
        }

        // Both a null and an empty image string skip loading.
        if (!TextUtils.isEmpty(item.image)) {
            Glide.with(this)
                .load(item.image)
                .into(image)
        }
    }

    override fun setupData() { }
    override fun updateView() = Unit

    companion object {
        const val EXTRA_ITEM = "item"
    }
}
