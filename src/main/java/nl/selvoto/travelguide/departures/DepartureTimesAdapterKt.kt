@file:JvmName("DepartureTimesAdapterKt")

package nl.selvoto.travelguide.departures

import android.content.Context
import java.util.Locale
import nl.selvoto.travelguide.R

/**
 * These unchecked casts throw ClassCastException when a row's type does not match the subclass.
 */
internal fun asHeader(item: DepartureTimeModel): Header = item as Header

internal fun asStop(item: DepartureTimeModel): Stop = item as Stop

internal fun asTransfer(item: DepartureTimeModel): Transfer = item as Transfer

internal fun asWeather(item: DepartureTimeModel): Weather = item as Weather

internal fun asRoute(item: DepartureTimeModel): Route = item as Route

internal fun asHeadline(item: DepartureTimeModel): Headline = item as Headline

internal fun asBike(item: DepartureTimeModel): Bike = item as Bike

fun Context.constructBikesMopedsWatertaxiAroundText(item: BikeInfo): String {
    val context = this
    // This early return also keeps substring(0,1) below from failing on an empty builder.
    if (item.operatorTypes.isEmpty())
       return ""
    val stringBuilder = StringBuilder()
    for (i in 0..item.operatorTypes.size - 1) {
        val string = item.operatorTypes[i]
        // Any unknown operator type falls back to the bicycles text.
        val text = when (string) {
            "bicycle" -> {
                context.getString(R.string.bicycles)
            }
            "moped" -> {
                context.getString(R.string.mopeds)
            }
            "watertaxi" -> {
                context.getString(R.string.watertaxi)
            }
            else -> {
                context.getString(R.string.bicycles)
            }
        }

        stringBuilder.append(text)
        // Three types give "A, B and C". Two give "A and B". One gets no separator.
        if (i == item.operatorTypes.size - 2) {
            stringBuilder.append(" ${context.getString(R.string.and)} ")
        }
        else
            if (i < item.operatorTypes.size - 1){
                stringBuilder.append(", ")
            }
    }
    // Only the first character is uppercased, using the default locale.
    val firstCharOToUpperCase = stringBuilder.substring(0,1).uppercase(Locale.getDefault()) + stringBuilder.substring(1)
    // The returned text ends with a trailing space.
    return "$firstCharOToUpperCase ${context.getString(R.string.header_around_me) } "
}
