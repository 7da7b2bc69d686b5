/*
 * One departure at a stop: scheduled and realtime times, route, trip and transfer data.
 * StopDetailsViewModel.updateStops builds it from a DeparturesItem. It is Serializable, so it can
 * be passed between Android components. Only lineSelected can change after construction.
 */
package nl.selvoto.travelguide.stop

import java.io.Serializable
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.model.newapi.TransferInformation

class StopDetailsModel (
    val id: String,
    val name: String,
    val location: Location?,
    val shapeId: Int,
    val icon: Int?,
    val departureTime: Long,
    val realtimeDepartureTime: Long?,
    val arrivalTime: Long,
    val realtimeArrivalTime: Long?,
    val occupancy: Int? = null,
    val route: Route?,
    val routeId: Int,
    val direction: String?,
    val wheelchairAccessible: Boolean,
    val headSign: String,
    val realtimeTripId: String?,
    val operationDate: String?,
    val stopTimeScheduleRelationship: String?,
    val scheduleRelationship: String?,
    val transferInfo: TransferInformation? = null,
    val stopsideCode: String? = null,
    val routeColor: String? = null,
    val stopPlaceCode: String = "",
    var lineSelected: Boolean = false
    ) : Serializable {

    /**
     * Checks the trip-level scheduleRelationship, not stopTimeScheduleRelationship. The match is
     * exact and case-sensitive, so a null value or any other spelling gives false.
     */
    fun tripIsCanceled() = scheduleRelationship == "CANCELED"
}
