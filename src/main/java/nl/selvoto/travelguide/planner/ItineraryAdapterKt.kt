/*
 * Declares an empty class with no constructor parameters or members.
 */
package nl.selvoto.travelguide.planner

class ItineraryAdapterKt
