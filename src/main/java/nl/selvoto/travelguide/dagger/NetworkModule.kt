/*
 * Builds the app's single OkHttp client, Moshi and Retrofit instances, and the WebService made
 * from them. Every request passes through one interceptor that picks headers by URL prefix.
 * Requests to the ump path try the token interceptor first and fall back to app name and id
 * headers. Other requests to the transit host get an HMAC-SHA1 signature over a Date header, and
 * every request gets Accept-Language. When OkHttp reports a 401, the authenticator resends ump
 * requests with a refreshed bearer token and gives up on the rest.
 */
package nl.selvoto.travelguide.dagger

import android.app.Application
import android.os.Build
import android.util.Base64
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Singleton
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.repositories.refreshToken
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

//this module allows dagger to inject any service for retrofit requests
@Module
class NetworkModule(private val applicationName: String) {

    companion object {
        /**
         * Returns null for any URL outside the ump path, which tells interceptRequest to build the
         * headers itself. For ump URLs it passes through the token interceptor's result, and
         * refreshToken is evaluated on every such request.
         */
        private fun interceptWithToken(url: String, chain: Interceptor.Chain): Response? {
            // control if the request is to a url protected with token or with hmac
            if (url.startsWith("https://api.transit.example/ump/"))
                with(TravelguideConfig.getInstance()) {
                    return interceptorWithHeaderForToken(chain, refreshToken(), appId)
                }
            else return null
        }

        // adds the app, auth and language headers unless the token interceptor already answered
        private fun interceptRequest(networkModule: NetworkModule, chain: Interceptor.Chain): Response {
            val original = chain.request()
            val url = original.url().toString()
            // A non-null result means the chain has already proceeded, so this request must not be
            // sent a second time below.
            var response = interceptWithToken(url, chain)
            if (response == null) {
                val requestBuilder = original.newBuilder()
                with(TravelguideConfig.getInstance()) {
                    // The ump branch must stay before the broader host prefix, because ump URLs
                    // also match that prefix and would otherwise get the HMAC headers.
                    when {
                        //ump requests only need the header for app name and id
                        url.startsWith("https://api.transit.example/ump/") -> {
                            requestBuilder.addHeader("ApplicationName", networkModule.applicationName)
                            requestBuilder.addHeader("ApplicationId", appId)
                        }
                        url.startsWith("https://api.transit.example") ->  {
                            //stappover requests also need the app name and client type
                            if (url.startsWith("https://api.transit.example/stappover/")) {
                                requestBuilder.addHeader("ApplicationName", networkModule.applicationName)
                                requestBuilder.addHeader("clientType", "Android")
                            }
                            // The signed string is exactly the Date header line, matching
                            // headers="Date" in Authorization, so this same value must be sent as
                            // the header. Calling httpDate twice could produce a different second.
                            val date = networkModule.httpDate()
                            val dateData = "Date: $date"
                            val signature = networkModule.hmacSha1Base64(dateData, hmacKey)
                            requestBuilder
                                    .addHeader("Authorization", "hmac username=\"$hmacUsername\", " +
                                            "algorithm=\"hmac-sha1\", headers=\"Date\", signature=\"$signature\"")
                                    .addHeader("Date", date)
                        }
                        else -> {}
                    }
                }
                //language for the specific request
                requestBuilder.addHeader("Accept-Language", Locale.getDefault().language)
                response = chain.proceed(requestBuilder.build())
            }
            return response!!
        }

        // refreshes the token for ump requests, other requests end with their 401
        private fun authenticate(route: Route?, response: Response): Request? {
            var request: Request?
            try {
                val originalUrl = response.request().url().toString()
                request = when {
                    originalUrl.startsWith("https://api.transit.example/ump/") -> {
                        // The header call replaces the stale Authorization value instead of adding
                        // a second one.
                        val accessToken = refreshToken()
                        response.request().newBuilder()
                                .header("Authorization", "Bearer $accessToken")
                                .build()
                    }
                    else -> {
                        // Non-ump requests have no token to refresh; sent again unchanged they
                        // would only get the same 401.
                        null
                    }
                }
            } catch (exception: IOException) {
                // An IOException during the refresh is logged and returns null, so OkHttp hands
                // the 401 back to the caller.
                FirebaseCrashlytics.getInstance().recordException(exception)
                request = null
            }
            return request
        }
    }

    private val hmacSha1Algorithm = "HmacSHA1"
    /**
     * Formats the current time in UTC with English day and month names from Locale.US, then
     * appends GMT as HTTP dates are written.
     */
    private fun httpDate(): String {
        val dateFormat = SimpleDateFormat("E, dd MMM yyy HH:mm:ss", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return "${dateFormat.format(Date())} GMT"
    }
    /**
     * The key string's bytes form the secret. The 20-byte digest encodes to 28 Base64 characters,
     * and NO_WRAP keeps a trailing newline out of the header value.
     */
    private fun hmacSha1Base64(str: String, encryptionKey: String): String {
        val signingKey = SecretKeySpec(encryptionKey.toByteArray(), hmacSha1Algorithm)
        val mac = Mac.getInstance(hmacSha1Algorithm).apply { init(signingKey) }
        return Base64.encodeToString(mac.doFinal(str.toByteArray()), Base64.NO_WRAP)
    }

    @Provides
    fun provideInterceptor(): Interceptor {
        // The lambda captures this module so the companion functions can reach applicationName and
        // the private signing helpers.
        return Interceptor { chain -> interceptRequest(this, chain) }
    }

    @Provides
    @Singleton
    internal fun provideOkHttpClient( application: Application, interceptor: Interceptor): OkHttpClient {
        // The provider update runs only on API 21 and below. A failure is printed, and the client
        // is still built with the existing provider.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                //update the security provider on old devices
                ProviderInstaller.installIfNeeded(application)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 10 × 1024 × 1024 = 10,485,760 bytes of HTTP cache in the app's cache directory.
        val cacheSize = (10 * 1024 * 1024).toLong()
        val myCache = Cache(application.cacheDir, cacheSize)
        // As an application interceptor it runs before OkHttp's retry handling. A request rebuilt
        // by the authenticator keeps the headers already added and is not intercepted again.
        return OkHttpClient.Builder().cache(myCache)
                .addInterceptor(interceptor)
                .authenticator { route, response -> authenticate(route, response) }
                .connectTimeout(50L, TimeUnit.SECONDS)
                .readTimeout(50L, TimeUnit.SECONDS)
                .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // nullSafe maps a JSON null to a null Date without reaching the custom adapter, which
        // expects a string.
        val moshi = Moshi.Builder()
                .add(GeoJsonRawAdapter())
                .add(Date::class.java, CustomRfc3339DateJsonAdapter().nullSafe())
                .build()
        // Relative endpoint paths resolve against the transit path, and Retrofit requires the base
        // URL to end with a slash.
        return Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl("https://api.transit.example/transit/")
                // requests are executed on the io scheduler
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClient)
                .build()
    }


    @Provides
    @Singleton
    fun providesWebService(retrofit: Retrofit): WebService = retrofit.create(WebService::class.java)
}
