/*
 * Hosts the onboarding pager and moves it forward one page at a time, as the adapter calls back
 * into onNext and onAskLocationPermission. Leaving the last page records completion in shared
 * preferences, closes this screen and opens TabbedActivity.
 */
package nl.selvoto.travelguide.app.onboarding

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import com.greysonparrelli.permiso.PermisoActivity

import kotlinx.android.synthetic.main.activity_onboarding.viewPager

import nl.elteren.grantMe
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.app.R
import nl.selvoto.travelguide.ui.activity.TabbedActivity

class OnboardingActivity : PermisoActivity() {

    private val sharedPreferences: SharedPreferences = TravelguideApplication.daggerComponent.sharedPreferences()

    private val adapter: OnboardingAdapter = OnboardingAdapter(
        onNext = { onNext() },
        onAskLocationPermission = { onAskLocationPermission() }
    )

    private fun onAskLocationPermission() {
        grantMe(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), {
            // The pager advances only when the callback reports true, so a refusal leaves the user
            // on the location page.
            if (it) onNext()
        })
    }

    private fun onNext() {
        // The adapter has three pages, so index 2 completes onboarding and indices 0 and 1 step
        // forward.
        if (viewPager.currentItem == adapter.count - 1) {
            sharedPreferences.edit().putBoolean(TabbedActivity.PREFS_ONBOARDING_FINISHED, true).apply()
            finish()
            startActivity(Intent(this@OnboardingActivity, TabbedActivity::class.java))
        } else {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_onboarding)
        viewPager.adapter = adapter

        super.onCreate(savedInstanceState)
    }
}
