/*
 * Pairs a data owner with a line plannings number, without behaviour.
 */
package nl.selvoto.travelguide.repositories

class Favorite(
    val dataOwner: String,
    val linePlanningsNumber: String
)
