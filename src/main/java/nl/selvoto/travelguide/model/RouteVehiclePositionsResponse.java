/*
 * Wraps a status code and a list of vehicle position records.
 */
package nl.selvoto.travelguide.model;

import java.util.List;

public class RouteVehiclePositionsResponse {

	public int statusCode;

	public List<RouteVehiclePosition> values;

}
