package nl.selvoto.travelguide.dagger

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends an account (/ump/) request with the user's token. Without a token it returns null, and the
 * caller sends the request with the application headers only.
 */
fun interceptorWithHeaderForToken(chain: Interceptor.Chain, token: String?, appId: String): Response? {
    if (token.isNullOrBlank()) return null
    return chain.proceed(
        chain.request().newBuilder()
            .header("Authorization", "Bearer $token")
            .header("ApplicationId", appId)
            .header("Accept-Language", Locale.getDefault().language)
            .build()
    )
}
