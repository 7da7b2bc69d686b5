/*
 * Leg shape string read from JSON "points"; Parcelable and Serializable, so it can be put in a
 * Bundle or Intent.
 */
package nl.selvoto.travelguide.model.newapi.planner

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class LegGeometry(
    @field:Json(name = "points") val point: String? = null
) : Parcelable, Serializable
