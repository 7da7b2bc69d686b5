package nl.selvoto.travelguide.model

import java.io.Serializable

/**
 * Extends Serializable, so implementers need serializable fields or serialization fails at
 * runtime.
 */
interface RouteInterface: Serializable {

    fun getType(): Int?
    fun getTextColor(): String?
    fun getColor(): String?
    fun getShortName(): String?
    var stopsideCode: String?
}
