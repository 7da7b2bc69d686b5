package nl.selvoto.travelguide.departures

/**
 * Base of every row. `type` must match the subclass, because the adapter casts rows by it.
 */
abstract class DepartureTimeModel(val type: TYPE)
