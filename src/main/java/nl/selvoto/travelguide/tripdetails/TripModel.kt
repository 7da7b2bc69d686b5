/*
 * Holds one stop of a trip for the trip details list; every field but name and city has a default,
 * and a zero arrivalTime marks a stop without times.
 */
package nl.selvoto.travelguide.tripdetails

import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.Route

class TripModel(
    name: String,
    val city: String?,
    val location: Location = Location(0.0, 0.0),
    val arrivalTime: Long = 0L,
    val departureTime: Long = 0L,
    val occupancy: Int? = null,
    val realtimeArrivalTime: Long? = null,
    val realtimeDepartureTime: Long? = null,
    val highlight: Boolean = false,
    val stopId: String? = null,
    val stopTimeScheduleRelationship: String? = null,
    val scheduleRelationship: String? = null,
    val route: Route? = null
) {
    // a bare "Station" name is qualified with its city when one is known
    val name = name.trim().let { name ->  if(name == "Station" && city != null) "${name}, $city" else name }
}
