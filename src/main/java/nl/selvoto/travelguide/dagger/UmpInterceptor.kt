/*
 * Adds the bearer token, application id and language to a request and proceeds with it. The token
 * is marked as in flight for the duration of the call.
 */
package nl.selvoto.travelguide.dagger

import java.util.Locale
import nl.selvoto.travelguide.repositories.tokenInFlight
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends an account (/ump/) request with the user's token. Without a token it returns null, and the
 * caller sends the request with the application headers only.
 */
fun interceptorWithHeaderForToken(chain: Interceptor.Chain, token: String?, appId: String): Response? {
    if (token.isNullOrBlank()) return null
    // While this token is out, a 401 on it makes refreshToken() (called by the authenticator on
    // this thread) exchange it instead of handing it out again.
    tokenInFlight.set(token)
    try {
        return chain.proceed(
            chain.request().newBuilder()
                .header("Authorization", "Bearer $token")
                .header("ApplicationId", appId)
                .header("Accept-Language", Locale.getDefault().language)
                .build()
        )
    } finally {
        // Placed in finally, so the marker is cleared even when proceed throws and no later
        // request on this thread sees a stale token.
        tokenInFlight.remove()
    }
}
