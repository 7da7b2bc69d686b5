/*
 * Read contract for a route's type, text colour, colour and short name, all as boxed or string
 * values, plus one writable field, the stopside code.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;

/**
 * Extends Serializable, so implementers need serializable fields or serialization fails at
 * runtime. A Java interface, so Kotlin callers can read its getters as properties (route.shortName).
 */
public interface RouteInterface extends Serializable {

    Integer getType();

    String getTextColor();

    String getColor();

    String getShortName();

    String getStopsideCode();

    void setStopsideCode(String stopsideCode);
}
