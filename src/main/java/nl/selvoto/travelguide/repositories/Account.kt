/*
 * Login stores the session, refreshToken returns or renews the id token, and logout deletes every
 * key. Each login-state change passes setLoggedIn, which updates the shared LiveData from any
 * thread and reposts the sticky user event. Only the stored refresh token decides whether a
 * session exists.
 */
package nl.selvoto.travelguide.repositories

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import de.greenrobot.event.EventBus
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.event.TravelguideSyncUserEvent
import nl.selvoto.travelguide.model.TravelguideSyncUser
import nl.selvoto.travelguide.model.newapi.CustomTokenRequest
import nl.selvoto.travelguide.model.newapi.CustomTokenResponse
import nl.selvoto.travelguide.model.newapi.ump.UmpCredentials
import retrofit2.HttpException
import timber.log.Timber

// The user's account (UMP) session: a login with e-mail and password gives a custom token, which
// is exchanged for an id token (sent as the bearer on /ump/ calls) and a refresh token. Both live
// in the default SharedPreferences.

private const val PREF_ID_TOKEN = "ump_id_token"
private const val PREF_REFRESH_TOKEN = "ump_refresh_token"
private const val PREF_EXPIRES_AT = "ump_token_expires_at"
private const val PREF_USER_NAME = "ump_user_name"
private const val PROVIDER_NAME = "MijnRET"

private val loggedIn = MutableLiveData<Boolean>()

/**
 * The id token the current thread's /ump/ request carries; refreshToken() never returns it again
 * (the server refused it when the authenticator asks).
 */
internal val tokenInFlight = ThreadLocal<String>()

private val preferences get() = TravelguideApplication.daggerComponent.sharedPreferences()
private val webService get() = TravelguideApplication.daggerComponent.webService()

/**
 * Whether a session is stored; the value is set when this returns.
 */
fun isLoggedIn(): MutableLiveData<Boolean> {
    // Recomputed from the refresh token on every call, which also reposts the user event.
    setLoggedIn(preferences.getString(PREF_REFRESH_TOKEN, null) != null)
    return loggedIn
}

/**
 * The e-mail address the user logged in with, or null.
 */
fun loggedInUserName(): String? = preferences.getString(PREF_USER_NAME, null)

/**
 * Logs in and stores the session; the callback runs off the main thread with the outcome.
 */
fun doEmailPasswordLogin(email: String, password: String, callback: (Boolean) -> Unit) {
    // The login's custom token is exchanged through umpToken in a second call; an answer without
    // token fails as IOException.
    webService.umpLogin(UmpCredentials(email, password, PROVIDER_NAME))
        .flatMap { login ->
            login.token?.let { webService.umpToken(CustomTokenRequest(it, true)) }
                ?: Single.error(IOException("Login answered without a token"))
        }
        .subscribe({ session ->
            storeSession(session)
            // Written before setLoggedIn because postSyncUser reads the name back to build the
            // user.
            preferences.edit().putString(PREF_USER_NAME, email).apply()
            setLoggedIn(true)
            callback(true)
        }, {
            Timber.d(it, "Login failed")
            callback(false)
        })
}

/**
 * The current id token, exchanged for a new one through the refresh token once it has expired.
 * Blocks, so it runs on a background thread (OkHttp calls it for every /ump/ request). The
 * exchange goes to /account/, outside the /ump/ interceptor.
 */
@Throws(IOException::class)
fun refreshToken(): String {
    val prefs = preferences
    val refresh = prefs.getString(PREF_REFRESH_TOKEN, null) ?: throw IOException("Not logged in")
    val idToken = prefs.getString(PREF_ID_TOKEN, null)
    // Reused only when present, different from the token this thread's request carried, and
    // unexpired; a missing expiry reads 0 and counts as expired.
    if (idToken != null && idToken != tokenInFlight.get() &&
        System.currentTimeMillis() < prefs.getLong(PREF_EXPIRES_AT, 0)) return idToken
    val session = try {
        // blockingGet wraps checked exceptions in a RuntimeException, hence cause is unwrapped
        // below, falling back to the exception itself.
        webService.umpToken(CustomTokenRequest(refresh, true)).blockingGet()
    } catch (e: RuntimeException) {
        val cause = e.cause ?: e
        // A 4xx answer means the refresh token was refused, so the session is dropped; 5xx and
        // network errors keep it for a retry.
        if (cause is HttpException && cause.code() in 400..499) logout()
        throw if (cause is IOException) cause else IOException("Token refresh failed", cause)
    }
    storeSession(session)
    return session.idToken
}

/**
 * Runs onToken with a valid token when a session is stored, else onNotLoggedIn. Both run on a
 * background thread.
 */
fun doUMPLoginIfNecessary(onNotLoggedIn: (() -> Unit)? = null, onToken: (String) -> Unit) {
    // Without a refresh token nothing is fetched: the absent user is posted and onNotLoggedIn runs
    // straight away.
    if (preferences.getString(PREF_REFRESH_TOKEN, null) == null) {
        postSyncUser(false)
        onNotLoggedIn?.invoke()
        return
    }
    Single.fromCallable { refreshToken() }
        .subscribeOn(Schedulers.io())
        .subscribe({ postSyncUser(true); onToken(it) }, {
            Timber.d(it, "No account token")
            // onNotLoggedIn runs only when the failed refresh removed the session (a 4xx); after a
            // network error neither callback runs.
            if (preferences.getString(PREF_REFRESH_TOKEN, null) == null) onNotLoggedIn?.invoke()
        })
}

/**
 * Removes all four keys in one edit, then reports logged out, which also posts an absent user.
 */
fun logout() {
    preferences.edit()
        .remove(PREF_ID_TOKEN)
        .remove(PREF_REFRESH_TOKEN)
        .remove(PREF_EXPIRES_AT)
        .remove(PREF_USER_NAME)
        .apply()
    setLoggedIn(false)
}

private fun storeSession(session: CustomTokenResponse) {
    // expiresIn is seconds as text; unparsable gives 0, so the token is expired at once. Example:
    // "3600" stores now plus 3,600,000 ms.
    val expiresInSeconds = session.expiresIn.toLongOrNull() ?: 0L
    preferences.edit()
        .putString(PREF_ID_TOKEN, session.idToken)
        .putString(PREF_REFRESH_TOKEN, session.refreshToken)
        .putLong(PREF_EXPIRES_AT, System.currentTimeMillis() + expiresInSeconds * 1000)
        .apply()
}

private fun setLoggedIn(value: Boolean) {
    // setValue only works on the main thread, so calls from refreshToken's background thread go
    // through postValue.
    if (Looper.myLooper() == Looper.getMainLooper()) loggedIn.value = value else loggedIn.postValue(value)
    postSyncUser(value)
}

/**
 * The account's user as the sticky TravelguideSyncUserEvent (none when logged out), which the
 * profile screen reads and the main screen's profile icon follows; posted on the main thread.
 */
private fun postSyncUser(loggedIn: Boolean) {
    // Null when logged out or no name is stored; the name becomes the user's uid.
    val user = loggedInUserName()?.takeIf { loggedIn }?.let { TravelguideSyncUser().apply { uid = it } }
    // Sticky, so a subscriber registering later still gets the latest state.
    Handler(Looper.getMainLooper()).post { EventBus.getDefault().postSticky(TravelguideSyncUserEvent(user)) }
}
