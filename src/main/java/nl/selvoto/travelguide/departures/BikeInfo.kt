/*
 * Data behind a bike row; distance is a String, while distanceNearestVehicle is an optional Int,
 * null by default.
 */
package nl.selvoto.travelguide.departures

import com.google.android.gms.maps.model.LatLng

class BikeInfo(val icon: Int,
               val text: String,
               val distance: String,
               val location: LatLng,
               val distanceNearestVehicle: Int? = null,
               val operatorTypes: List<String>
               )
