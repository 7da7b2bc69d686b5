package nl.selvoto.travelguide.model.newapi

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * Bike pickup point. Unlike Location, every field here is non-null, so each is expected in the
 * payload. It travels as a Parcelable, as its LatLng does.
 */
@Parcelize
data class OVBikeInfo(
    @Json(name = "availableBicycles") val availableBicycles: Int,
    @Json(name = "description") val description: String,
    @Json(name = "id") val id: String,
    @Json(name = "location") val location: LatLng,
    @Json(name = "openingHours") val openingHours: List<OpeningHours>
): Parcelable
