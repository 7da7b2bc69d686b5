/*
 * Immutable holder copying its five constructor values into read-only properties; only the request
 * time, requestedWhen, must be non-null.
 */
package nl.selvoto.travelguide.repositories

import java.io.Serializable

/**
 * The status of a transfer request as the departures list and the stop screen show it: from which
 * line at which time, to which line at which time, and whether the driver confirmed it.
 */
class TransferInfo(from: String?, fromTime: String, to: String?, toTime: String?, confirmed: Boolean) : Serializable {
    val busNumberFrom: String? = from
    val requestedWhen: String = fromTime
    val busNumberTo: String? = to
    val departureTime: String? = toTime
    val isConfirmed: Boolean = confirmed
}
