/*
 * One day's opening and closing times for a bike pickup point, kept as the strings received, so
 * OVBikeInfo can parcel its list.
 */
package nl.selvoto.travelguide.model.newapi

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OpeningHours(
    @Json(name = "closingTime") val closingTime: String,
    @Json(name = "dayOfWeek") val dayOfWeek: String,
    @Json(name = "openingTime") val openingTime: String
) : Parcelable
