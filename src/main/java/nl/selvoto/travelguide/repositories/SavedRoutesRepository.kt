/*
 * Keeps the user's saved stops and routes as one JSON list in SharedPreferences and mirrors it
 * with the UMP favorites service. Each change reads the whole list through getAll, edits it, and
 * writes it back with saveRoutes. Entries added locally without a umpId are pushed to UMP.
 * Successful remote calls trigger syncFavoritesFromUmp, which clears the list and rebuilds it from
 * the server. Entries match on stop, route, direction and line number only.
 */
package nl.selvoto.travelguide.repositories

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import javax.inject.Inject
import javax.inject.Singleton
import nl.selvoto.travelguide.dagger.WebService
import nl.selvoto.travelguide.model.newapi.ump.UmpFavorite
import retrofit2.HttpException
import timber.log.Timber

/**
 * Singleton repository to store which stops and routes the user has saved.
 */
@Singleton
class SavedRoutesRepository @Inject constructor(
    private val preferences: SharedPreferences,
    private val webService: WebService
) {

    /**
     * Built on first use and reused for every later read and write of the stored list.
     */
    private val adapter: Lazy<JsonAdapter<List<RouteInfo>>> =
        lazy {
            val moshi = Moshi.Builder()
                .build()
            moshi.adapter<List<RouteInfo>>(
                Types.newParameterizedType(List::class.java, RouteInfo::class.java)
            )
        }

    init {
        // Starts a sync as soon as the singleton is created; the callback's result is ignored.
        syncFavoritesFromUmp {

        }
    }

    fun clearAll() = saveRoutes(mutableListOf())

    fun add(
        stopId: String,
        routeId: Int = -1,
        direction: String? = null,
        linePlanningsNumber: String? = null,
        dataOwner: String? = null,
        umpId: Int = -1
    ) {
        val list = getAll().toMutableList()
        val routeInfo = RouteInfo(
            stopId = stopId,
            routeId = routeId,
            direction = direction,
            linePlanningsNumber = linePlanningsNumber,
            dataOwner = dataOwner,
            umpId = umpId
        )

        // Matching uses RouteInfo.equals, so an entry that differs only in dataOwner or umpId
        // counts as present, and nothing is saved or sent.
        if (routeInfo !in list) {
            list.add(routeInfo)
        } else {
            return
        }

        // An umpId of -1 marks an entry made locally. Entries rebuilt by a sync carry the server
        // id, so they are not posted back.
        if (umpId == -1) {
            saveFavoriteToUmp(routeInfo)
        }

        saveRoutes(list)
    }

    fun getAdapter(): JsonAdapter<List<RouteInfo>> {
        return adapter.value
    }

    fun logout() {
        clearAll()
        // Calls the package-level logout function after the local list has been emptied.
        nl.selvoto.travelguide.repositories.logout()
    }

    /**
     * dataOwner is left out of the comparison, so an entry matches whatever dataOwner it has
     * stored.
     */
    fun contains(
        stopId: String,
        routeId: Int = -1,
        direction: String? = null,
        linePlanningsNumber: String? = null,
        dataOwner: String? = null
    ) = RouteInfo(
        stopId = stopId,
        routeId = routeId,
        direction = direction,
        linePlanningsNumber = linePlanningsNumber,
        dataOwner = dataOwner
    ) in getAll()

    /**
     * A null routeId never matches, because stored routeIds are non-null Ints.
     */
    fun containsRoute(routeId: Int?) = getAll().any { it.routeId == routeId }

    fun removeFavoriteToUmp(routeInfo: RouteInfo) {
        // An entry that was never stored on the server has no remote id to delete.
        if (routeInfo.umpId == -1) {
            return
        }

        doUMPLoginIfNecessary { token ->
            webService.umpRemoveFavorite("Bearer $token", routeInfo.umpId).subscribe(
                {
                    // Resyncs after success and after failure alike, so the local list follows the
                    // server.
                    syncFavoritesFromUmp {

                    }
                    Timber.d("$it")
                }, {
                    syncFavoritesFromUmp {

                    }
                    Timber.e(it)
                }
            )
        }
    }

    fun saveFavoriteToUmp(routeInfo: RouteInfo) {
        doUMPLoginIfNecessary { token ->
            webService.umpAddFavorite(
                "Bearer $token", UmpFavorite(
                    stopPlaceCode = routeInfo.stopId,
                    routeId = routeInfo.routeId,
                    linePlanningsNumber = routeInfo.linePlanningsNumber,
                    dataOwner = routeInfo.dataOwner,
                    direction = routeInfo.direction?.toInt()
                )
            ).subscribe(
                {
                    // The resync replaces the local entry with one that carries the new server id,
                    // so a later remove can delete it remotely. On failure the entry stays local
                    // with umpId -1.
                    syncFavoritesFromUmp {

                    }
                    Timber.d("$it")
                }, {
                    Timber.e(it)
                }
            )
        }
    }

    /**
     * Overwrites the whole stored list; apply writes it asynchronously.
     */
    fun saveRoutes(list: List<RouteInfo>) {
        // Save to preference
        preferences.edit().putString(
            "pref_saved_routes",
            getAdapter().toJson(list)
        ).apply()
    }

    fun getAll() =
        synchronized(this) {
            // A missing stored value, or a null parse result, yields an empty list.
            preferences.getString("pref_saved_routes", null)?.let {
                getAdapter().fromJson(it)
            } ?: emptyList()
        }

    fun remove(
        stopId: String,
        routeId: Int = -1,
        direction: String? = null,
        linePlanningsNumber: String? = null,
        dataOwner: String? = null
    ) {
        val list = getAll().toMutableList()
        val idx = list.indexOf(
            RouteInfo(
                stopId = stopId,
                routeId = routeId,
                direction = direction,
                linePlanningsNumber = linePlanningsNumber,
                dataOwner = dataOwner
            )
        )

        if (idx < 0) {
            return
        }

        val item = list.removeAt(idx)

        // The removed item comes from storage, so it has the umpId that the lookup key lacked.
        removeFavoriteToUmp(item)

        saveRoutes(list)
    }

    /**
     * Sync the all favorites from the UMP server
     */
    fun syncFavoritesFromUmp(onSynced: (Boolean) -> Unit) {
        doUMPLoginIfNecessary({
            // The first lambda passed to the login helper clears the list and reports true.
            clearAll()
            onSynced(true)
        }) { token ->
            webService.umpGetFavorites("Bearer $token").subscribe(
                { result ->
                    clearAll()
                    result.data?.forEach {
                        it ?: return@forEach

                        add(
                            stopId = it.stopPlaceCode!!,
                            routeId = it.routeId ?: -1,
                            direction = it.direction?.toString(),
                            linePlanningsNumber = it.linePlanningsNumber,
                            dataOwner = it.dataOwner,
                            umpId = it.id
                        )
                    }
                    // Success reports false, while both the first lambda and the error path report
                    // true.
                    onSynced(false)
                }, {
                    if (it is HttpException) {
                        // A client error such as 401 drops all saved entries and logs out.
                        if (it.code() in 400..499) {
                            clearAll()
                            logout()
                        }
                    }
                    Timber.e(it)
                    onSynced(true)
                }
            )
        }
    }


    /**
     * Data class to store what route the user saved.
     */
    data class RouteInfo(
        val stopId: String,
        val routeId: Int = -1,
        val direction: String? = null,
        val linePlanningsNumber: String? = null,
        val dataOwner: String? = null,
        // Store the id of the UMP server
        val umpId: Int = -1
    ) {

        /**
         * An entry counts as a route only when it has a line planning number; plain stops have
         * none.
         */
        val isRoute get() = linePlanningsNumber != null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != RouteInfo::class.java) return false

            other as RouteInfo
            // dataOwner and umpId are left out, so a local entry and its synced copy compare
            // equal.
            return other.stopId == stopId && other.routeId == routeId && other.direction == direction && other.linePlanningsNumber == linePlanningsNumber
        }
    }

}
