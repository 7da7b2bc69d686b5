/*
 * Maps a transport mode to an Android drawable or string resource id, where the mode is either an
 * integer code or an uppercase mode string. The integer overloads pick a case in order for codes 0
 * to 3 and then for Alert.DETOUR_TYPE_ELEVATOR, and send any other number to ferry. The string
 * overloads differ on unknown input: the icon lookup returns null, while the name lookup falls
 * back to walk. @JvmStatic lets Java callers call these without INSTANCE.
 */
package nl.selvoto.travelguide.util

import kotlin.jvm.JvmStatic
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.model.Alert

@Suppress("MemberVisibilityCanBePrivate")
object TripModeUtils {

    @JvmStatic
    fun getModeIconResource(mode: Int): Int = when (mode) {
        0 -> R.drawable.ic_tram_round
        1 -> R.drawable.ic_subway_round
        2 -> R.drawable.ic_train_round
        3 -> R.drawable.transport_bus
        // This is tried only after 0 to 3, because when takes the first branch that matches.
        Alert.DETOUR_TYPE_ELEVATOR -> R.drawable.ic_lift_round
        else -> R.drawable.ferry
    }

    @JvmStatic
    fun getModeNameResource(mode: Int): Int = when (mode) {
        0 -> R.string.modality_name_tram
        1 -> R.string.modality_name_subway
        2 -> R.string.modality_name_rail
        3 -> R.string.modality_name_bus
        Alert.DETOUR_TYPE_ELEVATOR -> R.string.modality_name_elevator
        else -> R.string.modality_name_ferry
    }

    @JvmStatic
    fun getModeIconResource(mode: String?): Int? = when (mode) {
        "BUS" -> R.drawable.transport_bus
        "BICYCLE" -> R.drawable.transport_bike
        "WALK" -> R.drawable.transport_walk
        "FERRY" -> R.drawable.transport_ferry
        "RAIL" -> R.drawable.transport_train
        "SUBWAY" -> R.drawable.transport_metro
        "MOPED" -> R.drawable.transport_scooter
        "TRAM" -> R.drawable.transport_tram
        "PRIVATEBICYCLE" -> R.drawable.transport_bike
        "PRIVATEMOPED" -> R.drawable.transport_scooter
        else -> null
    }

    @JvmStatic
    fun getModeNameResource(mode: String): Int = when (mode) {
        "BUS" -> R.string.modality_name_bus
        "BICYCLE" -> R.string.modality_name_bicycle
        "CAR" -> R.string.modality_name_car
        "FERRY" -> R.string.modality_name_ferry
        "RAIL" -> R.string.modality_name_rail
        "SUBWAY" -> R.string.modality_name_subway
        "MOPED" -> R.string.modality_name_moped
        "TRAM" -> R.string.modality_name_tram
        "PRIVATEBICYCLE" -> R.string.modality_name_bicycle
        "PRIVATEMOPED" -> R.string.modality_name_moped
        "WALK" -> R.string.modality_name_walk
        else -> R.string.modality_name_walk
    }

}
