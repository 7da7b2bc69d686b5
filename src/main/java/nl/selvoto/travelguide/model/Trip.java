/*
 * Models a trip with id, direction, route, head sign, names, shape, bike and wheelchair flags and
 * departure times, plus table, relation and field constants; only shape has a setter, the rest are
 * set through public fields.
 */
package nl.selvoto.travelguide.model;

import java.util.List;

public class Trip {

	public static final String TABLE = "trips";

	public static final String RELATION_NAME_TRIP_WRAPPER = "relation_name_trip_wrapper";
	public static final String RELATION_NAME_STOP_WRAPPER = "relation_name_stop_wrapper";
	public static final String RELATION_NAME_STOPS_WRAPPER = "relation_name_stops_wrapper";
	public static final String RELATION_NAME_VEHICLE_POSITION_WRAPPER =
	        "relation_name_vehicle_position_wrapper";

	public static final String F_PARSED_ROUTE = "mParsedRoute";
	public static final String F_ROUTE_ID = "mRouteId";

	public String tripId;

	/**
	 * Stored as long here, whereas RouteDirection keeps its direction id as int.
	 */
	public long directionId;

	public String routeId;

	public String headSign;

	public String shortName;

	public String longName;

	/**
	 * setShape replaces only this object and leaves shapeId as it was.
	 */
	public Shape shape;

	public String shapeId;

	/**
	 * Boxed, so it may be null, unlike wheelchairAccessible which defaults to false.
	 */
	public Boolean bikesAllowed;

	public boolean wheelchairAccessible;

	public List<DepartureTime> departureTimes;

	public Route route;

	public Boolean getBikesAllowed() {
		return bikesAllowed;
	}

	public List<DepartureTime> getDepartureTimes() {
		return departureTimes;
	}

	public long getDirectionId() {
		return directionId;
	}

	public String getHeadSign() {
		return headSign;
	}

	public String getLongName() {
		return longName;
	}

	public Route getRoute() {
		return route;
	}

	public String getRouteId() {
		return routeId;
	}

	public Shape getShape() {
		return shape;
	}

	public String getShapeId() {
		return shapeId;
	}

	public String getShortName() {
		return shortName;
	}

	public String getTripId() {
		return tripId;
	}

	public boolean isWheelchairAccessible() {
		return wheelchairAccessible;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}
}
