/*
 * Pairs one trip with a list of stops under a table name; it has no accessors.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

public class TripWrapper {

    public static final String TABLE = "trip_wrapper";

    public Trip mTrip;

    public List<Stop> mStops;

}
