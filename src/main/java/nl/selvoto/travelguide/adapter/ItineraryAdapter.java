/*
 * A class with no members or behavior.
 */
package nl.selvoto.travelguide.adapter;

public class ItineraryAdapter {
}
