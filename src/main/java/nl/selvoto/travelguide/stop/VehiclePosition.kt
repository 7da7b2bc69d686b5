/*
 * Where one vehicle on a route is, with the colours and headsign used to draw it on the map.
 */
package nl.selvoto.travelguide.stop

import com.google.android.gms.maps.model.LatLng

class VehiclePosition(
    val shortName: String,
    val realtimeTripId: String?,
    val location: LatLng,
    val routeColor: String?,
    val routeTextColor: String?,
    val routeType: Int,
    val headsign: String
        )
