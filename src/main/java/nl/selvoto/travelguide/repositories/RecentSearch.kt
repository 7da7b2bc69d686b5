/*
 * Keeps places oldest first; getReversedItems returns a live newest-first view without copying.
 */
package nl.selvoto.travelguide.repositories

import nl.selvoto.travelguide.model.GooglePlace

class RecentSearch {
    val items = mutableListOf<GooglePlace>()

    fun getReversedItems() = items.asReversed()
}
