/*
 * Row tagged HEADLINE wrapping one HeadlineContent from the API model.
 */
package nl.selvoto.travelguide.departures

import nl.selvoto.travelguide.model.newapi.HeadlineContent

class Headline(val item: HeadlineContent): DepartureTimeModel(TYPE.HEADLINE)
