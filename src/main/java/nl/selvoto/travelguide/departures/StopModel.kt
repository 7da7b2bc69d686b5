/*
 * Holds one stop with its routes and departures, either set field by field or built from an API
 * ResultsItem by the secondary constructor. It is Serializable, and headSign, route and
 * lineSelected stay mutable after construction.
 */
package nl.selvoto.travelguide.departures

import java.io.Serializable
import kotlin.math.roundToInt
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.ResultsItem
import nl.selvoto.travelguide.model.newapi.Route

/**
 * Route here is the imported newapi Route, not the same-package row class, since explicit imports
 * take precedence.
 */
class StopModel(val stopId: String,
                val name: String,
                val location: Location?,
                val distance: Int?,
                val routes: List<Route> = emptyList(),
                val departures: List<DepartureInfo> = emptyList(),
                val routeId: Int,
                val direction: String?,
                val occupancy: Int?,
                val realtimeTripId: String? = null,
                var headSign: String,
                var route: Route?,
                val linePlanningsNumber: String? = null,
                val dataOwner: String? = null,
                val disruptionActive: Boolean = false,
                val routeName: String? = null,
                var lineSelected: Boolean = false) : Serializable {

    /**
     * A null item yields an empty stopId and name, empty lists and no disruption. Distance is
     * rounded, so 12.6 becomes 13, and a NaN distance throws. disruptionActive is true once any
     * route has a non-null disruptionActive. Occupancy and route start null, and headSign starts
     * empty.
     */
    constructor(
        item: ResultsItem?,
        routeId: Int = -1,
        direction: String? = null,
        linePlanningsNumber: String? = null,
        dataOwner: String? = null) : this(
        stopId = item?.stopid ?: "",
        name = item?.name ?: "",
        location = item?.location,
        distance = item?.distance?.roundToInt(),
        routes = item?.routes ?: emptyList(),
        departures = item.toDepartureInfos(),
        routeId = routeId,
        direction = direction,
        occupancy = null,
        headSign = "",
        route = null,
        linePlanningsNumber = linePlanningsNumber,
        dataOwner = dataOwner,
        disruptionActive = (item?.routes?.count { it.disruptionActive != null } ?: 0) > 0
    )
}
