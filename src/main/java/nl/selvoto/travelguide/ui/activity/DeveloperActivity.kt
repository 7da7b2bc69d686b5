/*
 * Shows the running build as one padded line of text built from BuildConfig values, with no layout
 * resource, under the developer title.
 */
package nl.selvoto.travelguide.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.app.BuildConfig

/**
 * Developer screen opened from the profile: shows which build is running.
 */
class DeveloperActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.developer)
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            // Reads as application id, version name, version code in brackets, then build type,
            // separated by spaces.
            text = "${BuildConfig.APPLICATION_ID} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}) ${BuildConfig.BUILD_TYPE}"
        })
    }
}
