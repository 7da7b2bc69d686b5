/*
 * Supplies the onboarding pages to a ViewPager as factory lambdas. Each lambda inflates a layout
 * into the container, wires its buttons and returns the view, which also serves as the page key.
 * Navigation goes through the two callbacks passed in by the host. The final page can also launch
 * registration or profile screens.
 */
package nl.selvoto.travelguide.app.onboarding

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import kotlinx.android.synthetic.main.onboarding_item.view.button1
import kotlinx.android.synthetic.main.onboarding_item.view.button2
import kotlinx.android.synthetic.main.onboarding_item.view.description
import kotlinx.android.synthetic.main.onboarding_item.view.title
import kotlinx.android.synthetic.main.onboarding_mijn_ret.view.createAccount
import kotlinx.android.synthetic.main.onboarding_mijn_ret.view.login
import kotlinx.android.synthetic.main.onboarding_mijn_ret.view.skip

import nl.selvoto.travelguide.app.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.extensions.inflate

class OnboardingAdapter(
    private val onNext: () -> Unit,
    private val onAskLocationPermission: () -> Unit
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = pages.count()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The factory at this index has already added its view to the container. That same view is
        // returned as the key that isViewFromObject compares by identity and destroyItem removes.
        return pages[position](container)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    private val welcomePage: (container: ViewGroup) -> View = {
        val view = it.inflate(R.layout.onboarding_item)
        it.addView(view)

        view.run {
            val context = it.context

            // The app name is formatted into the title string.
            title.text = context.getString(R.string.onboarding_title_1, context.getString(R.string.app_name))
            description.text = context.getString(R.string.onboarding_description_1)
            // The first page hides the secondary button, so only button2 advances.
            button1.visibility = View.GONE
            button2.setOnClickListener { onNext() }
        }

        view
    }

    private val shareLocationPage: (container: ViewGroup) -> View = {
        val view = it.inflate(R.layout.onboarding_item)
        it.addView(view)

        view.run {
            title.setText(R.string.onboarding_title_2)
            description.setText(R.string.onboarding_description_2)
            button1.setText(R.string.not_now)
            button1.setOnClickListener { onNext() }
            button2.setText(R.string.enable)
            // Tapping this asks for location permission, and the host advances only if it is
            // granted. The "not now" button moves on directly.
            button2.setOnClickListener { onAskLocationPermission() }
        }

        view
    }

    private val mijnRetPage: (container: ViewGroup) -> View = {
        val view = it.inflate(R.layout.onboarding_mijn_ret)
        it.addView(view)

        view.run {
            createAccount.setOnClickListener {
                // The registration intent comes from the shared config. onNext is not called, so
                // the pager stays on this page.
                view.context.startActivity(TravelguideConfig.getInstance().getRegisterUserIntent(view.context))
            }
            login.setOnClickListener { openProfile(view.context) }
            skip.setOnClickListener { onNext() }
        }

        view
    }

    private fun openProfile(context: Context) {
        // On the last page, onNext completes onboarding in the host and finishes it before the
        // profile screen is started.
        onNext()
        context.startActivity(Intent(context, TravelguideConfig.getInstance().profileActivityClass))
    }

    /**
     * The list order sets page positions and the count. It must stay below the three lambdas
     * because property initialisers run top to bottom.
     */
    private val pages = listOf(welcomePage, shareLocationPage, mijnRetPage)
}
