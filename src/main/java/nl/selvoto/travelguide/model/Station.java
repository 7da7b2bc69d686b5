/*
 * Models a station with id, parent id, name, codes, coordinates and accessibility, holding its
 * stops and trips plus distance and nearby values, with table and relation constants. Through
 * StopViewModel it is used like a stop, with the station id as object id. getRouteDirections
 * gathers the directions of all its stops and tags each with its stop on the way.
 */
package nl.selvoto.travelguide.model;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.other.StopViewModel;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

public class Station implements StopViewModel {

	public static final String TABLE = "stations";

	public static final String RELATION_NAME_STOPS_WRAPPER = "relation_name_stops_wrapper";
	public static final String RELATION_NAME_ROUTE_DIRECTION_WRAPPER =
	        "relation_name_route_direction_wrapper";
	public static final String RELATION_NAME_VEHICLE_POSITION_WRAPPER =
	        "relation_name_vehicle_position_wrapper";
	public static final String C_SAVED = "mSaved";

	public String parentStationId;

	public String stationId;

	public Boolean wheelchairBoarding;

	public String name;

	public String code;

	public String platformCode;

	public double lat;

	public double lng;

	public int locationType;

	/**
	 * Both lists start empty, so getTrips and getStops return a non-null list until a setter
	 * stores null.
	 */
	public List<Trip> trips = new ArrayList<>();

	public List<Stop> mStops = new ArrayList<>();

	public List<StationWrapper> stationWrappers;

	public double distance;

	public boolean nearby;

	public boolean isNearby() {
		return nearby;
	}

	public void setNearby(boolean nearby){
		this.nearby = nearby;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setStationWrappers(List<StationWrapper> stationWrappers) {
		this.stationWrappers = stationWrappers;
	}

	public List<StationWrapper> getStationWrappers() {
		return stationWrappers;
	}

	public void setStopsWrapper(StopsWrapper stopsWrapper) {
		// Intentionally ignored
	}

	public String getCode() {
		return code;
	}

	@Override
	public double getLat() {
		return lat;
	}

	@Override
	public double getLng() {
		return lng;
	}

	public int getLocationType() {
		return locationType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getObjectId() {
		return getStationId();
	}

	public String getParentStationId() {
		return parentStationId;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	/**
	 * Walks mStops in order, sets each direction's stop to the stop listing it, then appends that
	 * stop's directions; two stops with 2 and 3 directions give 5 entries in stop order. A
	 * direction object shared by two stops ends up pointing at the later one. Every stop needs its
	 * route directions set, since Stop.routeDirections starts null and iterating it throws
	 * NullPointerException.
	 */
	@Override
	public List<RouteDirection> getRouteDirections() {
		List<RouteDirection> directions = new ArrayList<>();
		for (Stop stop : mStops) {
			for (RouteDirection direction : stop.getRouteDirections()) {
				direction.setStop(stop);
			}
			directions.addAll(stop.getRouteDirections());
		}
		return directions;
	}

	public void setStops(List<Stop> stops) {
		mStops = stops;
	}

	public List<Stop> getStops() {
		return mStops;
	}

	public String getStationId() {
		return stationId;
	}

	@Override
	public List<Trip> getTrips() {
		return trips;
	}

	public Boolean getWheelchairBoarding() {
		return wheelchairBoarding;
	}

	public void setTrips(List<Trip> trips) {
		this.trips = trips;
	}
}
