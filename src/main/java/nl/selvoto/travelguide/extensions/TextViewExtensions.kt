/*
 * Shows a localized label for a stop type string. An unrecognized or null type hides the view,
 * logs it and clears the text.
 */
package nl.selvoto.travelguide.extensions

import android.view.View
import android.widget.TextView
import nl.selvoto.travelguide.R
import timber.log.Timber

/**
 * Sets the human readable transport type to this textview.
 */
fun TextView.setHumanReadableTransportType(type: String?) {
    // The view is made visible first because an earlier unknown type may have hidden a reused
    // view.
    visibility = View.VISIBLE

    // "transitStation" and "railStation" share the rail station label.
    val txt = when (type) {
        "combiMetroTram" -> context.getString(R.string.combimetrotram)
        "tramStation" -> context.getString(R.string.tramstation)
        "metroStation" -> context.getString(R.string.metrostation)
        "busStation" -> context.getString(R.string.busstation)
        "transitStation" -> context.getString(R.string.railstation)
        "combiTramBus" -> context.getString(R.string.combitrambus)
        "onstreetTram" -> context.getString(R.string.onstreettram)
        "ferryPort" -> context.getString(R.string.ferryport)
        "railStation" -> context.getString(R.string.railstation)
        "onstreetBus" -> context.getString(R.string.onstreetbus)
        else -> {
            visibility = View.GONE
            Timber.e("no type found for %s", type)
            ""
        }
    }

    text = txt

}
