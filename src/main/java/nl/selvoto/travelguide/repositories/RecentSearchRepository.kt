/*
 * Persists up to ten recent places as Gson JSON under one SharedPreferences key. load parses that
 * key and falls back to an empty history. store loads the history, moves or appends the place,
 * drops the oldest entry if needed, and writes the whole list back.
 */
package nl.selvoto.travelguide.repositories

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import javax.inject.Inject
import javax.inject.Singleton

import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.model.GooglePlace

import timber.log.Timber

@Singleton
class RecentSearchRepository @Inject constructor() {

    private val gson: Gson = GsonBuilder().create()
    val sharedPreferences: SharedPreferences = TravelguideApplication.daggerComponent.sharedPreferences()

    fun load(): RecentSearch {
        // Nothing stored yet or unparseable stored JSON gives an empty history.
        return try {
            val json = sharedPreferences.getString("recent_search","")
            // Gson returns null for the empty default string, so the elvis operator gives an empty
            // history.
            gson.fromJson(json, RecentSearch::class.java) ?: RecentSearch()
        } catch (e: Exception) {
            Timber.d("No value for recent_search")
            RecentSearch()
        }
    }

    fun store(googlePlace: GooglePlace) {
        val recentSearch = load()
        // Drop an earlier entry with the same main text so the place moves to the end
        recentSearch.items.map { it.mMainText }.firstOrNull { it == googlePlace.mMainText}?.let {
            // Matches on mMainText only, removing the first entry with that text.
            recentSearch.items.removeAt(recentSearch.items.map { it.mMainText }.indexOf(it))
        }
        recentSearch.items.add(googlePlace)

        // Each call adds one place, so removing the first entry trims the history; ten stored plus
        // one new gives eleven, trimmed to ten.
        if (recentSearch.items.size > 10) {
            recentSearch.items.remove(recentSearch.items.first())
        }

        val json: String = gson.toJson(recentSearch)
        sharedPreferences.edit().putString("recent_search", json).apply()
    }
}
