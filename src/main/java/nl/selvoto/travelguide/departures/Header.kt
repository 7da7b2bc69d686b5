/*
 * Section heading row with text; showBusy defaults to false.
 */
package nl.selvoto.travelguide.departures

class Header(val text: String, val showBusy: Boolean = false): DepartureTimeModel(TYPE.HEADER)
