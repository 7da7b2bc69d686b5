/*
 * Maps a stop modality string to its drawable and sets it on the image view. Null and unlisted
 * values, including "transitStation", which TextView.setHumanReadableTransportType does label, get
 * the "other" icon.
 */
package nl.selvoto.travelguide.extensions

import android.widget.ImageView
import nl.selvoto.travelguide.R

/**
 * Sets the modality icon to this imageview.
 */
fun ImageView.setModalityIcon(modality: String?) {
    val res = when (modality) {
        "combiMetroTram" -> R.drawable.combimetrotram
        "tramStation" -> R.drawable.tramstation
        "metroStation" -> R.drawable.metrostation
        "busStation" -> R.drawable.busstation
        "combiTramBus" -> R.drawable.combitrambus
        "onstreetTram" -> R.drawable.onstreettram
        "ferryPort" -> R.drawable.ferryport
        "railStation" -> R.drawable.railstation
        "onstreetBus" -> R.drawable.onstreetbus
        else -> R.drawable.other
    }

    setImageResource(res)

}
