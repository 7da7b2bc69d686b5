/*
 * Row tagged ROUTE around a StopModel, unrelated to the newapi Route.
 */
package nl.selvoto.travelguide.departures

class Route(val item: StopModel): DepartureTimeModel(TYPE.ROUTE)
