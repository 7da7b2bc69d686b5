/*
 * Shows the user's sync account state: a login form when no user is known, or the logged-in name
 * with a logout link, plus links to registration, a developer screen, password reset and the
 * privacy policy. setupData resolves the user from a sticky TravelguideSyncUserEvent, or else from
 * loggedInUserName, and marks the data as loaded. updateView derives every panel's visibility from
 * dataLoaded, syncUser and loggingIn, so code that changes any of these flags calls it afterwards.
 * The activity is its own click, text and key listener. Login goes through doEmailPasswordLogin,
 * whose callback clears loggingIn and then either finishes the activity or shows an error dialog
 * on the UI thread.
 */
package nl.selvoto.travelguide.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import de.greenrobot.event.EventBus
import me.nortavel.kit.view.CustomFontButton
import me.nortavel.kit.view.CustomFontEditText
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.dagger.WebService
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.event.TravelguideSyncUserEvent
import nl.selvoto.travelguide.model.TravelguideSyncUser
import nl.selvoto.travelguide.repositories.doEmailPasswordLogin
import nl.selvoto.travelguide.repositories.loggedInUserName
import nl.selvoto.travelguide.repositories.logout
import nl.selvoto.travelguide.ui.animation.IntentAnimation
import nl.selvoto.travelguide.view.CustomTextInputLayout

/**
 * Displays the profile that the user sees and provides relevant functionality.
 */
class ProfileActivity :
    TravelguideBaseActivity(), View.OnClickListener, TextWatcher, View.OnKeyListener {

    /**
     * Fetched from the application's Dagger component when the activity is constructed, so that
     * component must already exist by then.
     */
    internal var webservice: WebService = TravelguideApplication.daggerComponent.webService()

    // Holds the information of the sync user in case he/she is logged in.
    private var syncUser: TravelguideSyncUser? = null

    // Flag when the Activity is ready for use.
    private var dataLoaded: Boolean = false

    // Flag to show that there is a login request in progress.
    private var loggingIn = false

    // Flag to check if an invalid email has been entered.
    private var emailInvalid = false

    /**
     * Ignores the requested animation, so this screen always slides over upwards.
     */
    override fun setAnimation(animation: IntentAnimation) {
        mAnimation = IntentAnimation.SLIDE_OVER_UP
    }

    override fun setupData() {
        // A sticky event stays in the EventBus after it is posted, so this returns the last posted
        // user event, or null if none was ever posted.
        val syncUserEvent: TravelguideSyncUserEvent? =
            EventBus.getDefault().getStickyEvent(TravelguideSyncUserEvent::class.java)
        // The event's user is preferred; without one, a user holding only the stored name as uid
        // is built. With neither, syncUser stays null and the login form is shown.
        syncUser = syncUserEvent?.travelguideSyncUser
            ?: loggedInUserName()?.let { TravelguideSyncUser().apply { uid = it } }
        // This is set even when no user was found: it means the lookup has finished, not that
        // someone is logged in.
        dataLoaded = true
    }

    override fun setupView() {
        setContentView(R.layout.profile)
        // The non-null assertion throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.up_button_themed)
        val registerButton: CustomFontButton = findViewById(R.id.btnRegister)
        val loginButton: CustomFontButton = findViewById(R.id.btnLogin)
        val developerButton: CustomFontButton = findViewById(R.id.btnDeveloper)
        val logoutTextView: CustomFontTextView = findViewById(R.id.txtvLogout)
        registerButton.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        developerButton.setOnClickListener(this)
        logoutTextView.setOnClickListener(this)
        // The reset link is clickable only when the config enables it; otherwise it is hidden, so
        // onClick cannot receive it.
        if (TravelguideConfig.getInstance().isResetPasswordEnabled) {
            val forgotPassword: TextView = findViewById(R.id.txtvForgotPassword)
            forgotPassword.setOnClickListener(this)
        } else {
            val forgotPassword: TextView = findViewById(R.id.txtvForgotPassword)
            forgotPassword.visibility = View.GONE
        }

        val privacyPolicyText: TextView = findViewById(R.id.privacy_policy)
        privacyPolicyText.setOnClickListener(this)

        val emailEditText: CustomFontEditText = findViewById(R.id.etxtEmail)
        val passwordEditText: CustomFontEditText = findViewById(R.id.etxtPassword)
        // Only the email field is watched, to clear its error. The password field instead gets a
        // key listener so that Enter submits the form.
        emailEditText.addTextChangedListener(this)
        passwordEditText.setOnKeyListener(this)
    }

    override fun updateView() {
        // Three mutually exclusive states: before loading only the background shows; with no user,
        // only the login form; with a user, only the logged-in panel with the uid.
        if (!dataLoaded) {
            val backgroundView: View = this@ProfileActivity.findViewById(R.id.background)
            backgroundView.visibility = View.VISIBLE
            val notLoggedInView: RelativeLayout = findViewById(R.id.rlLogin)
            notLoggedInView.visibility = View.GONE
            val loggedInView: RelativeLayout = findViewById(R.id.rlLoggedIn)
            loggedInView.visibility = View.GONE
        } else {
            if (syncUser == null) {
                val backgroundView: View = this@ProfileActivity.findViewById(R.id.background)
                backgroundView.visibility = View.GONE
                val notLoggedInView: RelativeLayout = findViewById(R.id.rlLogin)
                notLoggedInView.visibility = View.VISIBLE
                val loggedInView: RelativeLayout = findViewById(R.id.rlLoggedIn)
                loggedInView.visibility = View.GONE
            } else {
                val backgroundView: View = this@ProfileActivity.findViewById(R.id.background)
                backgroundView.visibility = View.GONE
                val notLoggedInView: RelativeLayout = findViewById(R.id.rlLogin)
                notLoggedInView.visibility = View.GONE
                val loggedInView: RelativeLayout = findViewById(R.id.rlLoggedIn)
                loggedInView.visibility = View.VISIBLE
                val textView: CustomFontTextView = findViewById(R.id.txtvUsername)
                // The assertion holds because syncUser was checked for null just above.
                textView.text = syncUser!!.uid
            }
        }

        // The small progress bar is independent of the panels and shows only while a login request
        // is pending.
        if (loggingIn) {
            val progressBar: ProgressBar = findViewById(R.id.pbLoadingSmall)
            progressBar.visibility = View.VISIBLE
        } else {
            val progressBar: ProgressBar = findViewById(R.id.pbLoadingSmall)
            progressBar.visibility = View.GONE
        }
    }


    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Does nothing unless emailInvalid is already set. It clears the error as soon as the field
     * matches EMAIL_REGEX; text that still fails leaves the error showing.
     */
    override fun afterTextChanged(editable: Editable) {
        fun resetValidation() {
            val emailEditText: CustomFontEditText = findViewById(R.id.etxtEmail)
            val email = emailEditText.text.toString()
            // matches requires the whole string to fit, so trailing spaces count as invalid.
            if (Regex(EMAIL_REGEX).matches(email)) {
                val textInputLayout: CustomTextInputLayout = findViewById(R.id.tilEmail)
                textInputLayout.isErrorEnabled = false
                emailInvalid = false
            }
        }

        if (emailInvalid) {
            resetValidation()
        }
    }

    /**
     * Every widget is looked up again on each click and compared by reference with ===, which
     * tells the click sources apart.
     */
    override fun onClick(view: View) {
        val registerButton: CustomFontButton = findViewById(R.id.btnRegister)
        val loginButton: CustomFontButton = findViewById(R.id.btnLogin)
        val developerButton: CustomFontButton = findViewById(R.id.btnDeveloper)
        val forgotPassword: TextView = findViewById(R.id.txtvForgotPassword)
        val privacyPolicyText: TextView = findViewById(R.id.privacy_policy)
        val logoutTextView: CustomFontTextView = findViewById(R.id.txtvLogout)

        if (view === registerButton) {
            // The registration screen's intent comes from the config rather than a fixed activity
            // class.
            startActivity(TravelguideConfig.getInstance().getRegisterUserIntent(this))
        } else {
            if (view === loginButton) {
                login()
            } else {
                if (view === developerButton) {
                    // Started from the application context rather than the activity.
                    startActivity(
                        Intent(
                            this@ProfileActivity.applicationContext,
                            DeveloperActivity::class.java
                        )
                    )
                } else {
                    if (view === forgotPassword) {
                        val resetPasswordUrl = TravelguideConfig.getInstance().customForgotPasswordUrl
                        // When the config has no custom reset URL, the click does nothing.
                        if (resetPasswordUrl != null) {
                            val webIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(TravelguideConfig.getInstance().customForgotPasswordUrl)
                            )
                            startActivity(webIntent)
                        }
                    } else if (view === privacyPolicyText) {
                        // Opens the privacy page in a Chrome Custom Tab that shows the page title,
                        // can hide the URL bar and uses the theme's main color for its toolbar.
                        CustomTabsIntent.Builder()
                            .setShowTitle(true)
                            .enableUrlBarHiding()
                            .setToolbarColor(ContextCompat.getColor(this, R.color.theme_color_main))
                            .build()
                            .launchUrl(this, Uri.parse(TravelguideConfig.getInstance().getPrivacyUrl(this)))
                    } else if (view === logoutTextView) {
                        logout()
                        // syncUser is cleared locally, so updateView switches to the login form
                        // without reloading any data.
                        syncUser = null
                        updateView()
                    }
                }
            }
        }
    }

    /**
     * Handles only the key-down of Enter on the password field, so each press triggers one login.
     * Returning true consumes that event; every other key returns false so typing works normally.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        val passwordEditText: CustomFontEditText = findViewById(R.id.etxtPassword)
        if (view === passwordEditText && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            login()
            return true
        }
        return false
    }

    /**
     * Sends a login request with the entered credentials. If the login fails an error message
     * will be displayed to the user.
     */
    private fun login() {
        // The flag is set and the view redrawn before the request starts, so the progress bar
        // appears at once.
        loggingIn = true
        updateView()
        fun setupAndHandleLogin() {
            // loggingIn is cleared on the callback's thread. The view work is posted with
            // runOnUiThread because the result may arrive off the main thread.
            fun onLoginResult(loggedIn: Boolean) {
                loggingIn = false
                runOnUiThread {
                    updateView()
                    if (loggedIn) {
                        // On success the activity closes and the user returns to the previous
                        // screen.
                        finish()
                    } else {
                        AlertDialog.Builder(this@ProfileActivity)
                            .setMessage(R.string.login_error_auth)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
            }

            val emailAddress: CustomFontEditText = findViewById(R.id.etxtEmail)
            val password: CustomFontEditText = findViewById(R.id.etxtPassword)
            // The raw field text is sent as is, without trimming or the email pattern check.
            doEmailPasswordLogin(emailAddress.text.toString(), password.text.toString()) {
                onLoginResult(it)
            }
        }

        setupAndHandleLogin()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        val EMAIL_REGEX = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}$"
    }
}
