/*
 * One candidate vehicle for a transfer, with the trip identifiers needed to request it.
 */
package nl.selvoto.travelguide.stop

class TransferItem (
    val busNumber: String,
    val time: String,
    val delay: String,
    val operationDateFrom: String,
    val tripIdFrom: String,
    val operationDateTo: String,
    val tripIdTo: String,
    val stopplaceId: String,
)
