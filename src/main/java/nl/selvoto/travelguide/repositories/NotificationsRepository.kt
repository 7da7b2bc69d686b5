/*
 * Keeps the user's notification settings and favorite-line subscriptions in step between
 * SharedPreferences, a web service and two LiveData fields that the UI observes. Refresh and sync
 * calls post the stored copy first, then replace and persist it with the server's reply. Each
 * server call runs inside doUMPLoginIfNecessary, whose token is sent as a Bearer header. The
 * stored notificationClientId decides whether settings are created or updated, and a 404 on update
 * resets it so the next attempt creates a new client.
 */
package nl.selvoto.travelguide.repositories

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.moshi.Moshi
import nl.selvoto.travelguide.dagger.WebService
import nl.selvoto.travelguide.model.newapi.notifications.NotificationSchedulesItem
import nl.selvoto.travelguide.model.newapi.notifications.SetNotification
import nl.selvoto.travelguide.model.newapi.ump.AddFavoriteLine
import nl.selvoto.travelguide.model.newapi.ump.FavoriteLineDataItem
import nl.selvoto.travelguide.model.newapi.ump.FavoriteLines
import retrofit2.HttpException
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationsRepository @Inject constructor(private val sharedPreferences: SharedPreferences, private val webService: WebService) {
    /**
     * Filled by loadNotificationSettings on refresh and by applyServerSettings after a server
     * reply; saveChanges sends whatever value it holds.
     */
    val notificationSettings = MutableLiveData<NotificationSettings>()
    /**
     * Lookups in findFavoriteLine read this value, so they only see lines after a sync has posted
     * and the main thread has delivered them.
     */
    val favoriteLines = MutableLiveData<FavoriteLines>()

    /**
     * -1 means no notification client is registered on the server yet; saveNotificationSettings
     * then creates one instead of updating.
     */
    private var notificationClientId: Int = sharedPreferences.getInt(PREF_NOTIFICATION_CLIENT_ID, -1)
    /**
     * Built lazily with Day.StoredAdapter, so the Day list in stored settings is read and written
     * through that adapter.
     */
    private val notificationSettingsAdapter by lazy {
        Moshi.Builder().add(Day.StoredAdapter).build().adapter(NotificationSettings::class.java)
    }
    private val favoritesAdapter by lazy {
        Moshi.Builder().build().adapter(FavoriteLines::class.java)
    }

    fun areNotificationsEnabledFor(dataOwner: String?, linePlanningsNumber: String?): Boolean {
        // Unknown lines and lines with a null active flag both count as disabled.
        return findFavoriteLine(dataOwner, linePlanningsNumber)?.active == true
    }

    fun findFavoriteLine(dataOwner: String?, linePlanningsNumber: String?): FavoriteLineDataItem? {
        // A match needs both keys equal, with null equal to null; the first match wins if the list
        // holds duplicates.
        return favoriteLines.value?.data?.firstOrNull {
            dataOwner == it?.dataOwner && linePlanningsNumber == it?.linePlanningsNumber
        }
    }

    /**
     * A missing key, a read error or unparsable JSON all yield an empty FavoriteLines instead of
     * throwing.
     */
    fun loadFavoriteLines(): FavoriteLines {

        val favoritesString: String? = try {
            sharedPreferences.getString(PREF_FAVORITES, null)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        return try {
            favoritesString?.let { favoritesAdapter.fromJson(it) } ?: FavoriteLines(null, null, null)
        } catch (e: Exception) {
            Timber.e(e)
            FavoriteLines(null, null, null)
        }
    }

    /**
     * Falls back to disabled with "--:--" placeholder times when nothing is stored or parsing
     * fails.
     */
    fun loadNotificationSettings(): NotificationSettings {

        val notificationSettings: String? = try {
            sharedPreferences.getString(PREF_NOTIFICATION_SETTINGS, null)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        return try {
            notificationSettings?.let { notificationSettingsAdapter.fromJson(it) }
                ?: NotificationSettings(false, "--:--", "--:--")
        } catch (e: Exception) {
            Timber.e(e)
            NotificationSettings(false, "--:--", "--:--")
        }
    }

    private fun applyServerSettings(
        settings: nl.selvoto.travelguide.model.newapi.notifications.NotificationSettings,
        startTime: String,
        endTime: String
    ) {
        // When the reply has no schedule list, nothing is posted or persisted and the current
        // settings stay as they are.
        settings.data.notificationSchedules?.let { schedules ->
            val startTimeResponse = schedules.firstOrNull()?.startTime ?: startTime
            val endTimeResponse = schedules.firstOrNull()?.endTime ?: endTime

            // take(5) cuts the server's "HH:mm:ss" to "HH:mm", for example "08:30:00" becomes
            // "08:30", which matches the form saveNotificationSettings extends with ":00".
            val updatedSettings = NotificationSettings(
                settings.data.active,
                startTimeResponse.take(5),
                endTimeResponse.take(5),
                settings.data.ovExpectedDelays,
                settings.data.ovUnexpectedDelays,
                schedules.map {
                    // Each schedule keeps its server id, so a later save updates that schedule
                    // rather than adding another.
                    Day.byApiValue(it.dayOfWeek).apply {
                        id = it.notificationScheduleId
                        active = it.active
                    }
                }.toMutableList()
            )
                notificationSettings.postValue(updatedSettings)
                persistNotificationSettings(updatedSettings)
        }
    }

    /**
     * Stores the whole list as JSON under PREF_FAVORITES; apply() writes in the background.
     */
    fun saveFavoriteLines(favoriteLines: FavoriteLines) {
        sharedPreferences.edit()
            .putString(PREF_FAVORITES, favoritesAdapter.toJson(favoriteLines))
            .apply()
    }

    fun saveNotificationSettings(
        notificationSettings: NotificationSettings,
        callback: ((Boolean) -> Unit)? = null

    ) {
        // Work is chained in this order: login token, then FCM token, then the create or update
        // request; any failure before the request leaves the callback uncalled.
        doUMPLoginIfNecessary { umpToken ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Exception("error getting Firebase instance id!"))
                    return@OnCompleteListener
                }

                // Retrieve a messaging token for this client.
                val fcmToken: String? = task.result
                if (fcmToken == null) {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Exception("FCM Token is null!"))
                    return@OnCompleteListener
                }
                // Turns "HH:mm" into "HH:mm:ss", for example "07:15" into "07:15:00"; every
                // schedule gets the same time window.
                val startTime = notificationSettings.startTimeFrame + ":00"
                val endTime = notificationSettings.endTimeFrame + ":00"

                val request = SetNotification(
                    notificationSchedules = notificationSettings.daysActive.map { day ->
                        NotificationSchedulesItem(
                            null,
                            day.id,
                            day.apiValue,
                            null,
                            null,
                            day.active,
                            startTime,
                            endTime
                        )
                    }.toMutableList(), ovExpectedDelays = notificationSettings.ovExpectedDelays,
                    ovUnexpectedDelays = notificationSettings.ovUnexpectedDelays,
                    active = notificationSettings.enabled,
                    token = fcmToken
                )
                // With no client id the settings are created; otherwise the existing client is
                // updated by id.
                val responseObservable = if (notificationClientId == -1) {
                    webService.createNotificationSettings("Bearer $umpToken", request)
                } else {
                    webService.updateNotificationSettings(
                        "Bearer $umpToken",
                        notificationClientId,
                        request
                    )
                }
                responseObservable.subscribe({
                    // The returned id is stored before applying the reply, so later saves and
                    // refreshes use update and get.
                    setNotificationClientId(it.data.notificationClientId)
                    applyServerSettings(it, startTime, endTime)
                    callback?.invoke(true)
                }, {
                    Timber.d(it.toString())
                    // The client id is unknown on the server, so create a new one
                    if (it is HttpException && it.code() == 404) {
                        setNotificationClientId(-1)
                        saveNotificationSettings(notificationSettings, callback)
                    } else {
                        callback?.invoke(false)
                    }
                })
            })
        }
    }

    /**
     * Writes the settings as JSON under PREF_NOTIFICATION_SETTINGS; only applyServerSettings calls
     * it, so stored settings come from server replies.
     */
    private fun persistNotificationSettings(notificationSettings: NotificationSettings) {
        sharedPreferences.edit()
            .putString(
                PREF_NOTIFICATION_SETTINGS,
                notificationSettingsAdapter.toJson(notificationSettings)
            )
            .apply()
    }

    /**
     * Keeps the field and the stored value equal, so the choice between create and update survives
     * a restart.
     */
    private fun setNotificationClientId(notificationClientId: Int) {
        this.notificationClientId = notificationClientId
        sharedPreferences.edit()
            .putInt(PREF_NOTIFICATION_CLIENT_ID, notificationClientId).apply()
    }

    /**
     * The stored settings are posted at once so observers see something before any network reply.
     */
    fun refreshNotificationSettings(
        callback: (() -> Unit)? = null
    ) {
        // Post local values to LiveData
        val preferenceSettings = loadNotificationSettings()
        notificationSettings.postValue(preferenceSettings)

        // With no client registered, the stored (or default) settings are sent to create one. The
        // callback runs at once, without waiting for that request.
        if (notificationClientId == -1) {
            saveNotificationSettings(preferenceSettings)
            callback?.invoke()
        } else {
            // With a client registered, the server copy replaces the local one; on error only a
            // log line is written and the callback is not run.
            doUMPLoginIfNecessary { umpToken ->
                val responseObservable =
                    webService.getNotificationSettings("Bearer $umpToken", notificationClientId)
                responseObservable.subscribe({
                    applyServerSettings(
                        it,
                        preferenceSettings.startTimeFrame,
                        preferenceSettings.endTimeFrame
                    )
                    callback?.invoke()
                }, {
                    Timber.d(it.toString())
                })
            }
        }
    }

    /**
     * Sends the currently posted settings; if none were posted yet, a default NotificationSettings
     * is sent.
     */
    fun saveChanges(doneCallback: (Boolean) -> Unit) {
        saveNotificationSettings(
            notificationSettings.value ?: NotificationSettings(),
            doneCallback
        )
    }

    fun setFavoriteLine(
        dataOwner: String,
        linePlanningsNumber: String,
        notificationsEnabled: Boolean,
        callback: ((Boolean) -> Unit)? = null
    ) {
        doUMPLoginIfNecessary { umpToken ->

            val existingFavoriteLine = findFavoriteLine(dataOwner, linePlanningsNumber)
            // An existing favorite is updated with its favoriteLineId; an unknown one is created
            // with a null id.
            val responseObservable = existingFavoriteLine?.let {
                webService.updateFavoriteLineFor(
                    "Bearer $umpToken",
                    listOf(
                        AddFavoriteLine(
                            favoriteLineId = it.favoriteLineId,
                            linePlanningsNumber = linePlanningsNumber,
                            active = notificationsEnabled,
                            dataOwner = dataOwner
                        )
                    )
                )
            } ?: webService.createFavoriteLineFor(
                "Bearer $umpToken",
                listOf(
                    AddFavoriteLine(
                        favoriteLineId = null,
                        linePlanningsNumber = linePlanningsNumber,
                        active = notificationsEnabled,
                        dataOwner = dataOwner
                    )
                )
            )

            responseObservable.subscribe({
                // postCached is false so the cached list is not reposted; the callback gets the
                // result of the sync, not of this request.
                syncFavoriteLineNotifications(callback, false)
            }, {
                Timber.e(it)
                // On failure the caller hears false at once, then a sync reposts the cached list
                // and refetches from the server.
                callback?.invoke(false)
                syncFavoriteLineNotifications()
            })
        }
    }


    /**
     * Ids are resolved from the current favoriteLines before login, so lines not yet known are
     * sent with a null favoriteLineId.
     */
    fun setMultipleFavoriteLines(item: List<Favorite>, notificationsEnabled: Boolean, doneCallback: (Boolean) -> Unit) {
        val addFavoriteLines = item.map { line ->
            val existingFavoriteLine = findFavoriteLine(line.dataOwner, line.linePlanningsNumber)
            return@map AddFavoriteLine(
                favoriteLineId = existingFavoriteLine?.favoriteLineId,
                linePlanningsNumber = line.linePlanningsNumber,
                active = notificationsEnabled,
                dataOwner = line.dataOwner,
            )
        }

        // Every line goes through the update endpoint in one request, including those with no id.
        doUMPLoginIfNecessary { umpToken ->
            webService.updateFavoriteLineFor(
                "Bearer $umpToken",
                addFavoriteLines
            ).subscribe({
                syncFavoriteLineNotifications(doneCallback, false)
            }, {
                Timber.e(it)
                doneCallback(false)
                syncFavoriteLineNotifications()
            })
        }

    }

    /**
     * With postCached true, the stored list is posted before the server list arrives, which then
     * overwrites both the stored list and the LiveData value.
     */
    fun syncFavoriteLineNotifications(
        callback: ((Boolean) -> Unit)? = null, postCached: Boolean = true
    ) {
        if (postCached) {
            val favorites = loadFavoriteLines()
            favoriteLines.postValue(favorites)
        }

        doUMPLoginIfNecessary { umpToken ->
            webService.getFavoriteLinesForNotifications("Bearer $umpToken").subscribe({
                saveFavoriteLines(it)
                favoriteLines.postValue(it)
                // true is passed only after the server list has been saved and posted.
                callback?.invoke(true)
            }, {
                Timber.d(it.toString())
                callback?.invoke(false)
            })
        }
    }

    /**
     * Keys for the three values this repository keeps in SharedPreferences.
     */
    private companion object {
        private const val PREF_NOTIFICATION_CLIENT_ID = "pref_notification_client_id"
        private const val PREF_FAVORITES = "pref_favorites"
        private const val PREF_NOTIFICATION_SETTINGS = "pref_notifications"
    }

}
