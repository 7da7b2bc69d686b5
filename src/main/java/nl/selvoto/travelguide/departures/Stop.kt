/*
 * Row tagged STOP around a StopModel; savedStop defaults to false.
 */
package nl.selvoto.travelguide.departures

class Stop(val item: StopModel, val savedStop: Boolean = false): DepartureTimeModel(TYPE.STOP)
