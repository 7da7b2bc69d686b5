/*
 * Every call reads the whole list from one preferences JSON string, and every change writes it
 * back whole and republishes it on the LiveData. Journeys match by first-leg start time, so
 * storing replaces rather than duplicates.
 */
package nl.selvoto.travelguide.repositories

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import javax.inject.Inject
import javax.inject.Singleton
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.model.Itinerary
import timber.log.Timber

/**
 * The itineraries the user saved, kept in SharedPreferences (Gson) like the recent searches.
 */
@Singleton
class StoredItinerariesRepository @Inject constructor() {

    private val gson: Gson = GsonBuilder().create()
    private val sharedPreferences: SharedPreferences = TravelguideApplication.daggerComponent.sharedPreferences()
    private val storedItineraries = MutableLiveData<List<Itinerary>>()

    fun getStoredItineraries(): LiveData<List<Itinerary>> {
        // Reloads on every call and uses setValue, so call it on the main thread.
        storedItineraries.value = load().getItineraries()
        return storedItineraries
    }

    fun contains(itinerary: Itinerary): Boolean = load().items.any { it.isSameJourney(itinerary) }

    /**
     * Also updates a stored copy of the same journey, e.g. once it is followed.
     */
    fun store(itinerary: Itinerary) {
        val stored = load()
        stored.items.removeAll { it.isSameJourney(itinerary) }
        // The new copy goes to the end, so a re-stored journey moves to last place.
        stored.items.add(StoredItinerary(itinerary))
        save(stored)
    }

    fun remove(itinerary: Itinerary) {
        val stored = load()
        if (stored.items.removeAll { it.isSameJourney(itinerary) }) save(stored)
    }

    /**
     * StoredItinerary.equals also compares the follow flag, which following a stored journey
     * changes; one journey is one first-leg start time.
     */
    private fun StoredItinerary.isSameJourney(itinerary: Itinerary) =
        legs[0].startTime == itinerary.legs[0].startTime

    private fun load(): StoredItineraries {
        return try {
            // A missing key makes fromJson return null and so an empty list; unreadable JSON is
            // logged and read as empty too, and the next save overwrites it.
            gson.fromJson(sharedPreferences.getString(KEY, null), StoredItineraries::class.java) ?: StoredItineraries()
        } catch (e: Exception) {
            Timber.d(e, "Unreadable %s", KEY)
            StoredItineraries()
        }
    }

    private fun save(stored: StoredItineraries) {
        sharedPreferences.edit().putString(KEY, gson.toJson(stored)).apply()
        // postValue, so saving from any thread updates observers.
        storedItineraries.postValue(stored.getItineraries())
    }

    companion object {
        private const val KEY = "stored_itineraries"
    }
}
