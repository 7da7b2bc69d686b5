/*
 * Pairs one departure time with its stop as two public fields.
 */
package nl.selvoto.travelguide.model;

public class DepartureTimeStopCombination {

    public DepartureTime departureTime;
    public Stop stop;

}
