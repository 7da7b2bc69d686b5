/*
 * Three preference keys form one request: save writes all three in a single edit and clear removes
 * all three together. The id is kept as text and the stop as Gson JSON.
 */
package nl.selvoto.travelguide.repositories

import android.content.SharedPreferences
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.departures.StopModel

/**
 * The one transfer request ("stappover") the user has open: its server id, the stop it was made
 * at and the departure time the user asked for.
 */
@Singleton
class TransferInfoRepository @Inject constructor() {

    private val sharedPreferences: SharedPreferences = TravelguideApplication.daggerComponent.sharedPreferences()

    /**
     * Overwrites any earlier request; time is stored exactly as given.
     */
    fun save(id: Int, stopModel: StopModel, time: String) {
        sharedPreferences.edit()
            .putString(KEY_ID, id.toString())
            .putString(KEY_STOP, Gson().toJson(stopModel))
            .putString(KEY_TIME, time)
            .apply()
    }

    /**
     * Text, as save wrote it, or null.
     */
    fun loadId(): String? = sharedPreferences.getString(KEY_ID, null)

    fun getFromTime(): String? = sharedPreferences.getString(KEY_TIME, null)

    /**
     * Null when nothing is saved; otherwise the stop is rebuilt from its JSON by a fresh Gson.
     */
    fun loadStopModel(): StopModel? =
        sharedPreferences.getString(KEY_STOP, null)?.let { Gson().fromJson(it, StopModel::class.java) }

    fun clear() {
        sharedPreferences.edit().remove(KEY_ID).remove(KEY_STOP).remove(KEY_TIME).apply()
    }

    companion object {
        private const val KEY_ID = "transfer_request_id"
        private const val KEY_STOP = "transfer_request_stop"
        private const val KEY_TIME = "transfer_request_time"
    }
}
