/*
 * Links the stations and stops of one StopsWrapper to each other. Each parent station gets the
 * wrapper, its trips and a fresh empty stop list, and then each stop with a parent station is
 * appended to that station's list. Nothing happens when the wrapper has no parent stations.
 */
package nl.selvoto.travelguide.util;

import java.util.ArrayList;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

public class StopsWrapperUtils {

    public static void parse(StopsWrapper wrapper) {
        if(wrapper.getParentStations() != null) {
            for (Station station : wrapper.getParentStations()) {
                station.setStopsWrapper(wrapper);
                station.setStops(new ArrayList<Stop>());
                station.setTrips(wrapper.getTrips());
            }

            for (Stop stop : wrapper.getStops()) {
                if (stop.getParentStation() != null) {
                    stop.getParentStation().getStops().add(stop);
                }
            }
        }
    }
}
