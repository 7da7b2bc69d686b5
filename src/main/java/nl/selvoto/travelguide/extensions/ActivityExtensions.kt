/*
 * Activity helpers for opening a URL in a Custom Tab tinted with the main theme color, and for a
 * lazy delegate that fetches an activity-scoped ViewModel.
 */
package nl.selvoto.travelguide.extensions

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import nl.selvoto.travelguide.R

fun AppCompatActivity.launchUrl(url: String) {
    val builder = CustomTabsIntent.Builder()
    builder.setShowTitle(true)
    builder.enableUrlBarHiding()
    builder.setToolbarColor(ContextCompat.getColor(this, R.color.theme_color_main))

    val customTabsIntent = builder.build()
    customTabsIntent.launchUrl(this, Uri.parse(url))
}

/**
 * The provider lookup is deferred until first access, so the delegate can be declared as a
 * property before the activity is created.
 */
inline fun <reified T : ViewModel> AppCompatActivity.viewModel(): Lazy<T> {
    return lazy {
        val factory = ViewModelProviders.of(this)
        return@lazy factory.get(T::class.java)
    }
}
