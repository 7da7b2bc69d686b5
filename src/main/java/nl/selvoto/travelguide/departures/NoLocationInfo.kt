/*
 * Row tagged NO_LOCATION_INFO that holds no data; only its type distinguishes it.
 */
package nl.selvoto.travelguide.departures

class NoLocationInfo : DepartureTimeModel(TYPE.NO_LOCATION_INFO)
