/*
 * Row tagged TRANSFER_INFO wrapping a TransferInfo from the repositories package.
 */
package nl.selvoto.travelguide.departures

import nl.selvoto.travelguide.repositories.TransferInfo

class Transfer(val item: TransferInfo): DepartureTimeModel(TYPE.TRANSFER_INFO)
