/*
 * Holds stored itineraries in a mutable list and converts them to Itinerary objects.
 */
package nl.selvoto.travelguide.repositories

import nl.selvoto.travelguide.model.Itinerary

class StoredItineraries {
    val items: MutableList<StoredItinerary> = mutableListOf()

    fun getItineraries(): List<Itinerary> {
        return items.map { it.toItinerary() }
    }
}
