/*
 * Models a single stop with id, parent station id and object, name, code, coordinates, location
 * type, accessibility and a nearby flag, plus its trips, route directions and wrappers, with
 * table, relation and field constants. As a StopViewModel it exposes the stop id as object id. Its
 * route direction list is what Station.getRouteDirections reads and annotates.
 */
package nl.selvoto.travelguide.model;

import java.util.List;

import nl.selvoto.travelguide.model.newapi.Location;
import nl.selvoto.travelguide.model.other.StopViewModel;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

import org.jetbrains.annotations.Nullable;

public class Stop implements StopViewModel {

	public static final String TABLE = "stops";

	public static final String RELATION_NAME_STOPS_WRAPPER = "relation_name_stops_wrapper";
	public static final String RELATION_NAME_TRIP_WRAPPER = "relation_name_trip_wrapper";
	public static final String RELATION_NAME_ROUTE_DIRECTION_WRAPPER =
	        "relation_name_route_direction_wrapper";
	public static final String RELATION_NAME_ALERTS_WRAPPER = "relation_name_alerts_wrapper";
	public static final String RELATION_NAME_VEHICLE_POSITION_WRAPPER =
	        "relation_name_vehicle_position_wrapper";

	public static final String F_PARENT_STATION_ID = "mParentStationId";
	public static final String F_PARSED_PARENT_STATION = "mParsedParentStation";

	public String mStopId;

	public String parentStationId;

	public Boolean wheelchairBoarding;

	public String name;

	public String code;

	public double lat;

	public double lng;

	public int locationType;

	public boolean nearby;

	public boolean isNearby() {
		return nearby;
	}

	public void setNearby(boolean nearby){
		this.nearby = nearby;
	}

	public Station parentStation;

	/**
	 * Null until setTrips runs; unlike Station, no empty list is set up front.
	 */
	public List<Trip> trips;

	public List<RouteDirection> routeDirections;

	public List<StopWrapper> stopWrappers;

	/**
	 * Leaves every field at its default: coordinates 0.0, lists and references null.
	 */
	public Stop() {

	}

	public void setStopsWrapper(StopsWrapper stopsWrapper) {
		// Intentionally ignored
	}

	public void setName(String name){
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	@Override
	public double getLat() {
		return lat;
	}

	/**
	 * Builds a new Location from lat and lng on each call, so it does not follow later coordinate
	 * changes.
	 */
	@Nullable
	public Location location() {
		return new Location(lat, lng);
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

	/**
	 * Takes boxed Doubles that are unboxed on assignment, so a null argument throws
	 * NullPointerException.
	 */
	public Stop(Double lat, Double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public String getObjectId() {
		return getStopId();
	}

	public Station getParentStation() {
		return parentStation;
	}

	public String getParentStationId() {
		return parentStationId;
	}

	/**
	 * Returns the stored list itself, null until setRouteDirections runs;
	 * Station.getRouteDirections iterates it and sets each entry's stop.
	 */
	@Override
	public List<RouteDirection> getRouteDirections() {
		return routeDirections;
	}

	public void setRouteDirections(List<RouteDirection> routeDirections) {
		this.routeDirections = routeDirections;
	}

	public String getStopId() {
		return mStopId;
	}

	public List<StopWrapper> getStopWrappers() {
		return stopWrappers;
	}

	public void setStopWrappers(List<StopWrapper> stopWrappers) {
		this.stopWrappers = stopWrappers;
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
