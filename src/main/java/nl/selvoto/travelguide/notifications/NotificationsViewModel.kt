/*
 * Holds the notification settings shown on screen and routes every edit into a LiveData object
 * taken from the notifications repository. Each edit reads the current value, or a fresh
 * NotificationSettings when none is set yet, then builds or changes a settings object and posts it
 * back. Loading, saving and favorite-line changes go straight to the repository, which reports
 * completion through Boolean callbacks.
 */
package nl.selvoto.travelguide.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.repositories.Day
import nl.selvoto.travelguide.repositories.Favorite
import nl.selvoto.travelguide.repositories.NotificationSettings
import nl.selvoto.travelguide.repositories.NotificationsRepository
import nl.selvoto.travelguide.repositories.isLoggedIn

class NotificationsViewModel : ViewModel() {
    private val repository: NotificationsRepository
    val notificationSettingsEnabled : MutableLiveData<Boolean>
    val notificationSettings: MutableLiveData<NotificationSettings>


    init {
        val component = TravelguideApplication.daggerComponent
        repository = component.notificationRepository()
        // This is the repository's own LiveData instance, not a copy, so values posted here are
        // the ones the repository exposes.
        notificationSettings = repository.notificationSettings
        notificationSettingsEnabled = isLoggedIn()
    }

    fun actualSettingToggled() {
        val settings = notificationSettings.value ?: NotificationSettings()
        // Comparing with false turns false into true and true into false, and a null flag would
        // also end up false. postValue applies the change later on the main thread, so value still
        // returns the old settings right after this call.
        notificationSettings.postValue(settings.copy(ovUnexpectedDelays = settings.ovUnexpectedDelays == false))
    }

    fun areNotificationsEnabledFor(dataOwner : String, linePlanningsNumber : String) = repository.areNotificationsEnabledFor(dataOwner, linePlanningsNumber)

    fun plannedSettingToggled() {
        val settings = notificationSettings.value ?: NotificationSettings()
        notificationSettings.postValue(settings.copy(ovExpectedDelays = settings.ovExpectedDelays == false))
    }

    fun refresh() {
        repository.refreshNotificationSettings()
    }

    fun saveChanges(doneCallback : (Boolean) -> Unit) {
        repository.saveChanges(doneCallback)
    }

    fun setDayEnabled(day: Day, activated: Boolean) {
        // Unlike the toggles, this changes the current settings object in place and reposts it, so
        // observers are notified with that same instance.
        val notificationSettings = this.notificationSettings.value ?: NotificationSettings()
        if (!notificationSettings.daysActive.contains(day)) notificationSettings.daysActive.add(day)
        // The day is matched by identity, so the active flag is set on the list entry that is this
        // exact Day object.
        notificationSettings.daysActive.firstOrNull { it === day }?.active = activated
        notificationSettings.let { newSettings ->
            this.notificationSettings.postValue(newSettings)
        }
    }

    fun setNotificationEnabledStateFor(dataOwner : String, linePlanningsNumber : String, enabled : Boolean, doneCallback : (Boolean) -> Unit) {
        repository.setFavoriteLine(dataOwner, linePlanningsNumber, enabled, doneCallback)
    }

    fun setNotificationsEnableStateFor(items : List<Favorite>, enabled : Boolean, doneCallback : (Boolean) -> Unit) {
        repository.setMultipleFavoriteLines(items, enabled, doneCallback)
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        val notificationSettings = this.notificationSettings.value ?: NotificationSettings()
        notificationSettings.enabled = enabled
        notificationSettings.let { newSettings ->
            this.notificationSettings.postValue(newSettings)
        }
    }

    fun updateTimeFrame(startTime: String, endTime: String) {
        val notificationSettings = this.notificationSettings.value ?: NotificationSettings()
        notificationSettings.apply {
            this.startTimeFrame = startTime
            this.endTimeFrame = endTime
        }.let { newSettings ->
            this.notificationSettings.postValue(newSettings)
        }
    }
}
