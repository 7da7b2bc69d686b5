/*
 * Models one direction of a route: direction id, head sign, route and shape (each as id plus
 * resolved object), an optional stop, stop ids kept as JSON text, and departure times, with
 * constants naming its table, relations, fields and JSON keys. Stop ids stay as text and are
 * parsed anew on each getStopIds call. Sorting a list of directions puts those with departures
 * before those without, then orders by the departure each side picks.
 */
package nl.selvoto.travelguide.model;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.util.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class RouteDirection implements Comparable<RouteDirection> {

	public static final String TABLE = "route_directions";

	public static final String RELATION_NAME_STOP = "relation_name_stop";
	public static final String RELATION_NAME_STOPS = "relation_name_stops";
	public static final String RELATION_NAME_ROUTES_WRAPPER = "relation_name_routes_wrapper";
	public static final String F_ROUTE = "mParsedRoute";
	public static final String F_ROUTE_ID = "mRouteId";
	public static final String F_SHAPE_ID = "mShapeId";
	public static final String F_PARSED_SHAPE_ID = "mParsedShape";
	public static final String F_STOP_IDS = "mStopIds";
	public static final String F_STOPS = "mStops";

	public static final String J_STOPS = "parsed_stop_ids";
	public static final String J_STOP_IDS = "stop_ids";
	public static final String J_PARSED_ROUTE_ID = "route_id";

	public int directionId;

	public String headSign;

	public String routeId;

	public Route route;

	public Stop stop;

	public String shapeId;

	public Shape shape;

	// Stop ids as a JSON array string
	public String stopIdsJson;

	public List<DepartureTime> departureTimes;

	public List<RouteDirectionWrapper> routeDirectionWrappers;

	public List<DepartureTime> getDepartureTimes() {
		return departureTimes;
	}

	public int getDirectionId() {
		return directionId;
	}

	public String getHeadSign() {
		return headSign;
	}

	public Route getRoute() {
		return route;
	}

	public List<RouteDirectionWrapper> getRouteDirectionWrappers() {
		return routeDirectionWrappers;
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

	public Stop getStop() {
		return stop;
	}

	/**
	 * Parses stopIdsJson into a new JSONArray on every call, so edits to the returned array are
	 * not written back; malformed JSON prints the stack trace and yields null, which callers must
	 * check.
	 */
	public JSONArray getStopIds() {
		try {
			return new JSONArray(stopIdsJson);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setDepartureTimes(List<DepartureTime> departureTimes) {
		this.departureTimes = departureTimes;
	}

	public void setHeadSign(String headSign) {
		this.headSign = headSign;
	}

	public void setRouteDirectionWrappers(ArrayList<RouteDirectionWrapper> routeDirectionWrappers) {
		this.routeDirectionWrappers = routeDirectionWrappers;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	/**
	 * Station.getRouteDirections calls this to tag each direction with the stop whose list it came
	 * from.
	 */
	public void setStop(Stop stop) {
		this.stop = stop;
	}

	/**
	 * A side without departures sorts after a side with them: this empty and other non-empty gives
	 * 1, this non-empty and other empty gives -1. Example: this with no departures, other with
	 * three, returns 1.
	 */
	@Override
	public int compareTo(RouteDirection other) {
		if (getDepartureTimes() == null || getDepartureTimes().size() <= 0) {
			if (other.getDepartureTimes() == null || other.getDepartureTimes().size() == 0) {
				// When both sides have none, head signs decide, but only if this head sign is
				// non-null; a null head sign on the other side sorts last. Otherwise 1 is returned.
				if (getHeadSign() != null) {
					return other.getHeadSign() == null ? -1 : getHeadSign().compareTo(other.getHeadSign());
				}
			}
			return 1;
		} else if (other.getDepartureTimes() == null || other.getDepartureTimes().size() <= 0) {
			return -1;
		}

		// Both sides pass 2 * 60 * 1000 = 120,000 ms, two minutes in milliseconds, when picking
		// the departure to compare.
		DepartureTime thisNowTime =
		        TimeUtils.selectFirstRelevantDepartureTime(getDepartureTimes(), 2 * 60 * 1000L);
		DepartureTime compareDeparture =
		        TimeUtils.selectFirstRelevantDepartureTime(other.getDepartureTimes(),
		                2 * 60 * 1000L);

		// The other side is checked first, so when neither side yields a departure the result is
		// -1.
		if (compareDeparture == null) {
			return -1;
		} else if (thisNowTime == null) {
			return 1;
		}

		// Final order comes from DepartureTime's own compareTo on the two picked departures.
		return thisNowTime.compareTo(compareDeparture);
	}
}
