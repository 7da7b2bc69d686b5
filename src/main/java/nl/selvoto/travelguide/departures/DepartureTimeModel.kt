/*
 * Base type for departure list rows, each subclass fixing its TYPE tag so callers can branch on
 * it, plus the mapping from a ResultsItem to DepartureInfo values.
 */
package nl.selvoto.travelguide.departures

import nl.selvoto.travelguide.model.newapi.ResultsItem
import nl.selvoto.travelguide.model.newapi.Route

abstract class DepartureTimeModel(val type: TYPE)

/**
 * A null item or null departures gives an empty list; missing fields fall back to an empty Route,
 * routeType -1 and an empty head sign.
 */
internal fun ResultsItem?.toDepartureInfos(): List<DepartureInfo> = this?.departures.orEmpty().mapNotNull {
    DepartureInfo(
        departureTime = it?.departureTime?.toLong(),
        realTimeDepartureTime = it?.realtimeDepartureTime,
        route = it?.tripdata?.route ?: Route(),
        routeType = it?.tripdata?.route?.routeType ?: -1,
        headSign = it?.tripdata?.tripHeadsign ?: "",
        stopTimeScheduleRelationship = it?.scheduleRelationship,
        tripScheduleRelationship = it?.tripdata?.scheduleRelationship
    )
}
