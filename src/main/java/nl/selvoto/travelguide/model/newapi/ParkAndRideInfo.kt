package nl.selvoto.travelguide.model.newapi

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The evPlaces, rtPlaces and location fields may be null. The opening hours are one plain string
 * here, not a list like OVBikeInfo's.
 */
data class ParkAndRideInfo(
    @Json(name = "evPlaces") val evPlaces: Int?,
    @Json(name = "places") val places: Int,
    @Json(name = "fares") val fares: String,
    @Json(name = "rtPlaces") val rtPlaces: Int?,
    @Json(name = "id") val id: Int,
    @Json(name = "location") val location: LatLng?,
    @Json(name = "openingHours") val openingHours: String,
    @Json(name = "name") val name: String
): Serializable
