/*
 * Departure list row tagged BIKE that carries one BikeInfo.
 */
package nl.selvoto.travelguide.departures

class Bike(val item: BikeInfo): DepartureTimeModel(TYPE.BIKE)
