/*
 * Shows and edits notification preferences: a master switch, active weekdays, a daily time window,
 * two delay categories and, when the config allows it, per-line detour notifications grouped by
 * transport type. Most handlers pass their edit to NotificationsViewModel, and onSettingsLoaded
 * paints whatever its notificationSettings LiveData emits. Saving waits for a success callback and
 * closes the screen only on success. Detour toggles instead take effect at once through callbacks;
 * StopsViewModel then reloads the detour lists, and the list observers recompute each line's
 * enabled flag before passing copies to the grid adapter. The settingsChanged flag records edits
 * so that navigating up can warn before dropping them.
 */
package nl.selvoto.travelguide.notifications

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.repositories.Day
import nl.selvoto.travelguide.repositories.Favorite
import nl.selvoto.travelguide.repositories.NotificationSettings
import nl.selvoto.travelguide.repositories.logout
import nl.selvoto.travelguide.search.BUS
import nl.selvoto.travelguide.search.DetourGridAdapter
import nl.selvoto.travelguide.search.DetourItem
import nl.selvoto.travelguide.search.FERRY
import nl.selvoto.travelguide.search.StopsViewModel
import nl.selvoto.travelguide.search.SUBWAY
import nl.selvoto.travelguide.search.TRAM
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity

/**
 * Screen for notification preferences. The observers and click handlers are wired in setupView,
 * and only then do the LiveData values start reaching onLoginStateChanged, onSettingsLoaded and
 * the detour handlers.
 */
class NotificationsSettingsActivity : TravelguideBaseActivity() {
    /**
     * Lazy so the provider is only asked once the activity is attached; ViewModelProviders scopes
     * the instance to this activity, so it lives through configuration changes.
     */
    private val notificationsViewModel by lazy {
        ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
    }
    private val stopsViewModel by lazy {
        ViewModelProviders.of(this).get(StopsViewModel::class.java)
    }

    /**
     * Only assigned in setupDetoursOverview, so it stays uninitialised when the config hides line
     * options; every use is inside callbacks that this adapter or its detour observers trigger.
     */
    private lateinit var detourGridAdapter: DetourGridAdapter
    /**
     * Set by day, time, delay-category and notification-text edits, but not by direct switch flips
     * or detour toggles; detour toggles are applied immediately and need no discard warning. It is
     * never reset, because a successful save finishes the activity.
     */
    private var settingsChanged: Boolean = false

    override fun setupView() {
        setContentView(R.layout.activity_notification_settings)
        // Without the extra, title is null and the action bar falls back to the generic settings
        // string below.
        val title = intent.getStringExtra(EXTRA_TITLE)
        val config = TravelguideConfig.getInstance()
        // The header image stays at its layout default unless the caller passes true; a missing
        // extra counts as false.
        if (intent.getBooleanExtra(EXTRA_SHOW_HEADER_IMAGE, false)) {
            findViewById<ImageView>(R.id.notificationsHeader).setImageResource(config.notificationsHeader)
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(AppCompatResources.getDrawable(this@NotificationsSettingsActivity,
                R.drawable.ic_close))
            this.title = title ?: getString(R.string.action_settings)
        }
        findViewById<Button>(R.id.btnLogin).setOnClickListener { onLoginClicked(config, it) }

        // The login observer hides or shows the login and logout blocks; the settings observer
        // fills the form whenever the view model emits.
        notificationsViewModel.notificationSettingsEnabled.observe(this, Observer { onLoginStateChanged(config, it) })
        notificationsViewModel.notificationSettings.observe(this, Observer { onSettingsLoaded(it) })
        findViewById<CustomFontTextView>(R.id.notificationText).setOnClickListener { onNotificationTextClicked(it) }
        arrayOf(
            findViewById<CustomFontTextView>(R.id.monday),
            findViewById<CustomFontTextView>(R.id.tuesday),
            findViewById<CustomFontTextView>(R.id.wednesday),
            findViewById<CustomFontTextView>(R.id.thursday),
            findViewById<CustomFontTextView>(R.id.friday),
            findViewById<CustomFontTextView>(R.id.saturday),
            findViewById<CustomFontTextView>(R.id.sunday)
        ).forEach { it.setOnClickListener(dayClickListener) }
        findViewById<TextView>(R.id.actualSetting).setOnClickListener { onActualSettingClicked(it) }
        findViewById<TextView>(R.id.plannedSetting).setOnClickListener { onPlannedSettingClicked(it) }
        findViewById<Switch>(R.id.notificationsSwitch).setOnCheckedChangeListener { compoundButton, isChecked ->
            onNotificationsSwitchChanged(compoundButton, isChecked)
        }
        findViewById<CustomFontTextView>(R.id.notificationStartTime).setOnClickListener { onStartTimeClicked(it) }
        findViewById<CustomFontTextView>(R.id.notificationEndTime).setOnClickListener { onEndTimeClicked(it) }
        findViewById<Button>(R.id.saveChanges).setOnClickListener { onSaveClicked(it) }
        findViewById<Button>(R.id.logout).setOnClickListener { onLogoutClicked(it) }

        // The detour grid, its adapter and the four detour observers exist only when this returns
        // true.
        if (config.hasLineNotificationOptionsInSettings()) {
            setupDetoursOverview()
        }
    }

    override fun setupData() {
    }

    override fun updateView() {
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from the profile screen opened by the login
        // button, so the form picks up a newly changed login.
        notificationsViewModel.refresh()
    }

    /**
     * With unsaved edits the close button asks first; cancel keeps the screen open, and discard
     * finishes without saving. Returning true marks the navigation as handled in either case.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (settingsChanged) {
            AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.ingore_changes)
                .setPositiveButton(R.string.discard) { dialog, which -> onDiscardConfirmed(dialog, which) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        } else {
            finish()
        }

        return true
    }

    private fun onActualSettingClicked(it: View?) {
        settingsChanged = true

        // Only the view model is told; the button colours change when onSettingsLoaded repaints
        // from the next emitted settings.
        notificationsViewModel.actualSettingToggled()
    }

    private fun onPlannedSettingClicked(it: View?) {
        settingsChanged = true

        notificationsViewModel.plannedSettingToggled()
    }

    /**
     * Opens whichever profile activity the config names; the outcome is seen again through
     * onResume's refresh.
     */
    private fun onLoginClicked(config: TravelguideConfig, view: View) {
        startActivity(
            Intent(
                applicationContext,
                config.getProfileActivityClass()
            )
        )
    }

    private fun onLoginStateChanged(config: TravelguideConfig, loggedIn: Boolean?) {
        // Configs with anonymous login leave both layouts at their layout defaults.
        if (config.hasAnonymousLogin()) return

        // A null state is treated as logged out: the logout block is hidden and the login-required
        // overlay is shown.
        findViewById<LinearLayout>(R.id.logoutLayout).visibility =
            if (loggedIn == true) View.VISIBLE else View.GONE

        if (loggedIn == true) {
            findViewById<TextView>(R.id.serviceName).text =
                config.serviceName
        }
        findViewById<FrameLayout>(R.id.loginRequiredLayout).visibility =
            if (loggedIn == true) View.GONE else View.VISIBLE
    }

    private fun onLogoutClicked(view: View?) {
        AlertDialog.Builder(this).setTitle(R.string.logout_title)
            .setMessage(R.string.logout_are_you_sure)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.logout) { dialog, which -> onLogoutConfirmed(dialog, which) }
            .show()
    }

    /**
     * Only calls logout(); this screen does nothing more, so any change in the view comes from the
     * login-state observer.
     */
    private fun onLogoutConfirmed(dialog: DialogInterface, i: Int) {
        logout()
    }

    private fun onSettingsLoaded(notificationSettings: NotificationSettings?) {
        // The spinner is hidden even for a null result, so a failed load does not leave it
        // spinning.
        findViewById<ProgressBar>(R.id.busySpinner).visibility = View.GONE

        if (notificationSettings == null) return

        findViewById<CustomFontTextView>(R.id.notificationStartTime).text =
            notificationSettings.startTimeFrame
        findViewById<CustomFontTextView>(R.id.notificationEndTime).text =
            notificationSettings.endTimeFrame

        // Each weekday view is lit only when daysActive holds a matching entry whose active flag
        // is true; a missing entry leaves the day off.
        findViewById<TextView>(R.id.monday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.MONDAY }?.active ?: false
        findViewById<TextView>(R.id.tuesday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.TUESDAY }?.active ?: false
        findViewById<TextView>(R.id.wednesday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.WEDNESDAY }?.active ?: false
        findViewById<TextView>(R.id.thursday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.THURSDAY }?.active ?: false
        findViewById<TextView>(R.id.friday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.FRIDAY }?.active ?: false
        findViewById<TextView>(R.id.saturday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.SATURDAY }?.active ?: false
        findViewById<TextView>(R.id.sunday).isActivated =
            notificationSettings.daysActive.firstOrNull { it == Day.SUNDAY }?.active ?: false

        // A null flag counts as enabled, so only an explicit false greys the button out; the same
        // rule applies to the planned-delay button below.
        if (notificationSettings.ovUnexpectedDelays != false) {
            findViewById<TextView>(R.id.actualSetting).setBackgroundResource(R.drawable.notifications_button_background_enabled)
            findViewById<TextView>(R.id.actualSetting).setTextColor(
                ContextCompat.getColor(
                    baseContext,
                    android.R.color.white
                )
            )
        } else {
            findViewById<TextView>(R.id.actualSetting).setBackgroundResource(R.drawable.notifications_button_background_disabled)
            findViewById<TextView>(R.id.actualSetting).setTextColor(
                ContextCompat.getColor(
                    baseContext,
                    R.color.line_notifications_disabled
                )
            )
        }
        if (notificationSettings.ovExpectedDelays != false) {
            findViewById<TextView>(R.id.plannedSetting).setBackgroundResource(R.drawable.notifications_button_background_enabled)
            findViewById<TextView>(R.id.plannedSetting).setTextColor(
                ContextCompat.getColor(
                    baseContext,
                    android.R.color.white
                )
            )
        } else {
            findViewById<TextView>(R.id.plannedSetting).setBackgroundResource(R.drawable.notifications_button_background_disabled)
            findViewById<TextView>(R.id.plannedSetting).setTextColor(
                ContextCompat.getColor(
                    baseContext,
                    R.color.line_notifications_disabled
                )
            )
        }
        // The message takes the lower-cased on or off string and follows the same null-means-on
        // rule as the switch.
        findViewById<CustomFontTextView>(R.id.notificationText).text = getString(
            R.string.notifications_switch_message,
            getString(if (notificationSettings.enabled != false) R.string.on else R.string.off).toLowerCase()
        )
        // Setting isChecked from code fires the switch's change listener when the state actually
        // changes, which calls setNotificationsEnabled with the loaded value; that path does not
        // set settingsChanged.
        findViewById<Switch>(R.id.notificationsSwitch).isChecked =
            notificationSettings.enabled ?: true

        // The disable overlay covers the options only when notifications are explicitly off.
        findViewById<FrameLayout>(R.id.disableLayout).visibility =
            if (notificationSettings.enabled != false) View.GONE else View.VISIBLE
    }

    /**
     * Toggles every line of the tapped transport type as one group; i is the adapter position
     * whose spinner is shown until the server round trip and detour reload finish.
     */
    private fun onToggleForTransportType(detourItem: DetourItem, i: Int) {
        // The route type picks one of the four current detour lists; any other type, or a list not
        // yet loaded, returns before any spinner is shown.
        val list: List<DetourItem>? = when (detourItem.routeType) {
            TRAM -> stopsViewModel.tramDetours.value
            SUBWAY -> stopsViewModel.subwayDetours.value
            BUS -> stopsViewModel.busDetours.value
            FERRY -> stopsViewModel.ferryDetours.value
            else -> return
        }

        if (list == null) return

        // Shown only once a request follows, so the two returns above leave no spinner behind.
        detourGridAdapter.showSpinnerForPosition(i)

        // Enable all lines of this transport type unless every one is already enabled
        val enabled = list.any {
            // Example: with three tram lines of which two are enabled, any finds the third and
            // enabled becomes true, so all three are switched on; with all three already on,
            // enabled is false and all are switched off. An empty list gives false and sends an
            // empty request.
            !notificationsViewModel.areNotificationsEnabledFor(
                it.dataOwner,
                it.linePlanningsNumber
            )
        }
        // The whole type goes in one request, built from each line's data owner and line planning
        // number.
        notificationsViewModel.setNotificationsEnableStateFor(
            list.map {
                Favorite(
                    it.dataOwner,
                    it.linePlanningsNumber
                )
            }, enabled
        ) { success ->
            stopsViewModel.updateDetours {
                runOnUiThread {
                    detourGridAdapter.hideSpinnerForPosition(i)
                }
            }

            // Failure only adds a snackbar; the reload above already resets the shown states.
            if (!success) {
                Snackbar.make(
                    findViewById<ConstraintLayout>(R.id.constraintLayout),
                    R.string.unknown_error,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun setupDetoursOverview() {
        // Nested scrolling is turned off so the grid scrolls with the surrounding page, and five
        // columns match the 5 passed to the adapter.
        findViewById<Group>(R.id.detoursGroup).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.detoursRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.detoursRecyclerView).layoutManager = GridLayoutManager(this, 5)
        // The first lambda handles a tap on a transport-type cell, the second a tap on a single
        // line, which flips just that line to the opposite of its current enabled flag.
        detourGridAdapter = DetourGridAdapter(applicationContext, 5, true,
            { item, i -> onToggleForTransportType(item, i) },
            { item, i ->
                detourGridAdapter.showSpinnerForPosition(i)
                notificationsViewModel.setNotificationEnabledStateFor(item.dataOwner, item.linePlanningsNumber, !item.enabled) {
                    if (!it) {
                        Snackbar.make(
                            findViewById<ConstraintLayout>(R.id.constraintLayout),
                            R.string.unknown_error,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    // Unlike the group toggle, the error snackbar here is shown before the reload
                    // starts.
                    stopsViewModel.updateDetours {
                        runOnUiThread { detourGridAdapter.hideSpinnerForPosition(i) }
                    }
                }
            }
        )

        findViewById<RecyclerView>(R.id.detoursRecyclerView).adapter = detourGridAdapter

        // All four observers are registered before the first updateDetours call, so they receive
        // its first result.
        stopsViewModel.busDetours.observe(this@NotificationsSettingsActivity, Observer { onBusDetoursChanged(it) })
        stopsViewModel.tramDetours.observe(this@NotificationsSettingsActivity, Observer { onTramDetoursChanged(it) })
        stopsViewModel.ferryDetours.observe(this@NotificationsSettingsActivity, Observer { onFerryDetoursChanged(it) })
        stopsViewModel.subwayDetours.observe(this@NotificationsSettingsActivity, Observer { onSubwayDetoursChanged(it) })

        stopsViewModel.updateDetours()
    }

    /**
     * Each item's enabled flag is overwritten from the notifications view model before display, so
     * the grid reflects notification state rather than whatever the item held before. A null list
     * is skipped. The three handlers below follow the same steps for their own type.
     */
    private fun onSubwayDetoursChanged(list: List<DetourItem>?) {
        list?.forEach {
            it.enabled = notificationsViewModel.areNotificationsEnabledFor(it.dataOwner, it.linePlanningsNumber)
        }

        // The adapter gets a new mutable copy; the list held by the LiveData is not handed over
        // itself.
        list?.also { detourGridAdapter.updateSubwayDetours(it.toMutableList()) }
    }

    private fun onFerryDetoursChanged(list: List<DetourItem>?) {
        list?.forEach {
            it.enabled = notificationsViewModel.areNotificationsEnabledFor(it.dataOwner, it.linePlanningsNumber)
        }

        list?.also { detourGridAdapter.updateFerryDetours(it.toMutableList()) }
    }

    private fun onTramDetoursChanged(list: List<DetourItem>?) {
        list?.forEach {
            it.enabled = notificationsViewModel.areNotificationsEnabledFor(it.dataOwner, it.linePlanningsNumber)
        }

        list?.also { detourGridAdapter.updateTramDetours(it.toMutableList()) }
    }

    private fun onBusDetoursChanged(list: List<DetourItem>?) {
        list?.forEach {
            it.enabled = notificationsViewModel.areNotificationsEnabledFor(it.dataOwner, it.linePlanningsNumber)
        }

        list?.also { detourGridAdapter.updateBusDetours(it.toMutableList()) }
    }

    /**
     * The save button is disabled and the spinner shown until onSaveResult runs, so a second tap
     * cannot start another save meanwhile.
     */
    private fun onSaveClicked(it: View) {
        findViewById<Button>(R.id.saveChanges).isEnabled = false
        findViewById<ProgressBar>(R.id.busySpinner).visibility = View.VISIBLE
        notificationsViewModel.saveChanges {
            onSaveResult(it)
        }
    }

    private fun onSaveResult(it: Boolean) {
        // Posting to a view runs the block on the main thread, since the save callback may arrive
        // on another thread.
        findViewById<ConstraintLayout>(R.id.constraintLayout).post {
            findViewById<ProgressBar>(R.id.busySpinner).visibility = View.GONE
            findViewById<Button>(R.id.saveChanges).isEnabled = true
            if (it) {
                // On success the screen closes, so settingsChanged never needs resetting.
                finish()
            } else {
                Snackbar.make(
                    findViewById<ConstraintLayout>(R.id.constraintLayout),
                    "save failed",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Opens a 24-hour picker set to the hour and minute read from the current "HH:MM" text; a
     * non-numeric part shows a toast instead of the dialog.
     */
    private fun onEndTimeClicked(it: View) {
        try {
            val endTime = findViewById<CustomFontTextView>(R.id.notificationEndTime).text.split(":")
            TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener {
                        view, hourOfDay, minute -> onEndTimePicked(view, hourOfDay, minute)
                },
                endTime[0].toInt(),
                endTime[1].toInt(),
                true
            ).show()
        } catch (t: NumberFormatException) {
            Toast.makeText(this,
                R.string.notifications_switch_error_message,
                Toast.LENGTH_LONG).show()
        }
    }

    private fun onEndTimePicked(view: TimePicker, hourOfDay: Int, minute: Int) {
        settingsChanged = true

        // Values are zero-padded, so 7 and 5 become "07:05", keeping the "HH:MM" form the pickers
        // and isEndBeforeStart parse.
        findViewById<CustomFontTextView>(R.id.notificationEndTime).text =
            "${hourOfDay.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"

        // If the new end is earlier than the start, the start is moved down to the end, so the
        // window never runs backwards; the view model always receives the corrected pair.
        if (isEndBeforeStart()) {
            findViewById<CustomFontTextView>(R.id.notificationStartTime).text =
                findViewById<CustomFontTextView>(R.id.notificationEndTime).text
        }

        notificationsViewModel.updateTimeFrame(
            findViewById<CustomFontTextView>(R.id.notificationStartTime).text.toString(),
            findViewById<CustomFontTextView>(R.id.notificationEndTime).text.toString()
        )
    }

    /**
     * Encodes each time as hour times 100 plus minute, which keeps order because minutes stay
     * below 100. Example: end "08:15" gives 815 and start "09:30" gives 930, so the result is
     * true; equal times give false.
     */
    private fun isEndBeforeStart(): Boolean {
        val endTime = findViewById<CustomFontTextView>(R.id.notificationEndTime).text.split(":")
        val start = findViewById<CustomFontTextView>(R.id.notificationStartTime).text.split(":")

        return endTime[0].toInt() * 100 + endTime[1].toInt() < start[0].toInt() * 100 + start[1].toInt()
    }

    /**
     * Same as onEndTimeClicked, but it reads and edits the start time.
     */
    private fun onStartTimeClicked(it: View) {
        try {
            val startTime = findViewById<CustomFontTextView>(R.id.notificationStartTime).text.split(":")
            TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener {
                        view, hourOfDay, minute -> onStartTimePicked(view, hourOfDay, minute)
                },
                startTime[0].toInt(),
                startTime[1].toInt(),
                true
            ).show()
        } catch (t: NumberFormatException) {
            Toast.makeText(this,
                R.string.notifications_switch_error_message,
                Toast.LENGTH_LONG).show()
        }
    }

    private fun onStartTimePicked(view: TimePicker, hourOfDay: Int, minute: Int) {
        settingsChanged = true

        findViewById<CustomFontTextView>(R.id.notificationStartTime).text =
            "${hourOfDay.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"

        // Mirror of the end-time rule: a start later than the end pulls the end up to the start.
        if (isEndBeforeStart()) {
            findViewById<CustomFontTextView>(R.id.notificationEndTime).text =
                findViewById<CustomFontTextView>(R.id.notificationStartTime).text
        }

        notificationsViewModel.updateTimeFrame(
            findViewById<CustomFontTextView>(R.id.notificationStartTime).text.toString(),
            findViewById<CustomFontTextView>(R.id.notificationEndTime).text.toString()
        )
    }

    private fun onNotificationsSwitchChanged(
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        // Forwards every change, whether it comes from a tap, from performClick or from
        // onSettingsLoaded setting isChecked.
        notificationsViewModel.setNotificationsEnabled(isChecked)
    }

    private fun onNotificationTextClicked(it: View) {
        // Tapping the message text counts as an edit, and performClick toggles the switch, which
        // reaches onNotificationsSwitchChanged through its listener.
        settingsChanged = true
        findViewById<Switch>(R.id.notificationsSwitch).performClick()
    }

    private fun onDiscardConfirmed(dialog: DialogInterface, i: Int) {
        finish()
    }

    /**
     * A property initialised with the activity, so it already exists when setupView attaches it to
     * the seven day views.
     */
    private val dayClickListener = View.OnClickListener {
        settingsChanged = true

        onDayClicked(it)
    }

    private fun onDayClicked(it: View?) {
        // The view's activated state is the source of truth here: it is flipped first and its new
        // value is sent to the view model. A view id outside the seven days flips the view but
        // sends nothing.
        it!!.isActivated = !it.isActivated

        when (it.id) {
            R.id.monday -> notificationsViewModel.setDayEnabled(Day.MONDAY, it.isActivated)
            R.id.tuesday -> notificationsViewModel.setDayEnabled(Day.TUESDAY, it.isActivated)
            R.id.wednesday -> notificationsViewModel.setDayEnabled(Day.WEDNESDAY, it.isActivated)
            R.id.thursday -> notificationsViewModel.setDayEnabled(Day.THURSDAY, it.isActivated)
            R.id.friday -> notificationsViewModel.setDayEnabled(Day.FRIDAY, it.isActivated)
            R.id.saturday -> notificationsViewModel.setDayEnabled(Day.SATURDAY, it.isActivated)
            R.id.sunday -> notificationsViewModel.setDayEnabled(Day.SUNDAY, it.isActivated)
        }
    }

    companion object {
        /**
         * Intent extra keys read in setupView: a string for the action-bar title and a boolean
         * that turns on the configured header image.
         */
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_SHOW_HEADER_IMAGE = "extra_show_header_image"
    }
}
