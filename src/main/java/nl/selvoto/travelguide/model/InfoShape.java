/*
 * Holds a shape as a single polyline string.
 */
package nl.selvoto.travelguide.model;

public class InfoShape {
    public String polyline;
}
