package nl.selvoto.travelguide.search.models

import nl.selvoto.travelguide.model.newapi.ResultsItem

/**
 * A stop found by the search: the same stop entry, with its lines, that the nearby-stops answer
 * holds.
 */
typealias Stop = ResultsItem
