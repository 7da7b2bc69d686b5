package nl.selvoto.travelguide.model.newapi

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * The evPlaces, rtPlaces and location fields may be null. The opening hours are one plain string
 * here, not a list like OVBikeInfo's. It travels as a Parcelable, as its LatLng does.
 */
@Parcelize
data class ParkAndRideInfo(
    @Json(name = "evPlaces") val evPlaces: Int?,
    @Json(name = "places") val places: Int,
    @Json(name = "fares") val fares: String,
    @Json(name = "rtPlaces") val rtPlaces: Int?,
    @Json(name = "id") val id: Int,
    @Json(name = "location") val location: LatLng?,
    @Json(name = "openingHours") val openingHours: String,
    @Json(name = "name") val name: String
): Parcelable
