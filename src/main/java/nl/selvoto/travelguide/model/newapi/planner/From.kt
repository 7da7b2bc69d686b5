/*
 * Describes one stop of a trip: its name, coordinates, platform, scheduled and realtime times, and
 * realtime state. Moshi decodes it from JSON, and any key that is missing stays null.
 */
package nl.selvoto.travelguide.model.newapi.planner

import android.os.Parcelable
import com.squareup.moshi.Json
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class From(

    @Json(name = "realtimeArrival")
    val realtimeArrival: Double? = null,
    @Json(name = "arrival")
    val arrival: Long? = null,
    @Json(name = "realtimeDeparture")
    val realtimeDeparture: Double? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "lon")
    val lon: Double? = null,
    @Json(name = "departure")
    val departure: Long? = null,
    @Json(name = "lat")
    val lat: Double? = null,
    @Json(name = "platformCode")
    val platformCode: String? = null,
    @Json(name = "realtimeState")
    val realtimeState: String? = null
) : Parcelable, Serializable
