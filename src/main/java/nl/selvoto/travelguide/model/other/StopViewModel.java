/*
 * Read-only view of a stop for display: coordinates, name, object id, and its lists of route
 * directions and trips.
 */
package nl.selvoto.travelguide.model.other;

import java.util.List;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Trip;

public interface StopViewModel {

    public double getLat();

    public List<RouteDirection> getRouteDirections();

    public double getLng();

    public String getName();

    public String getObjectId();

    public List<Trip> getTrips();
}
