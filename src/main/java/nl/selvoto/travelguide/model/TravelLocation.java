/*
 * Holds a place in a travel plan: latitude and longitude, stop id, index, sequence, zone, code,
 * platform code, name, departure, arrival and orig, read through getters, with a table name and
 * from/to relation names.
 */
package nl.selvoto.travelguide.model;

public class TravelLocation {

	public static final String TABLE = "travel_locations";

	public static final String RELATION_NAME_FROM = "relation_name_from";
	public static final String RELATION_NAME_TO = "relation_name_to";

	public double lat;

	public double lon;

	public String stopId;

	/**
	 * Index, sequence, departure and arrival are kept as strings, so numeric use needs parsing
	 * first.
	 */
	public String stopIndex;

	public String stopSequence;

	public String zoneId;

	public String stopCode;

	public String platformCode;

	public String name;

	public String departure;

	public String arrival;

	public String orig;

	public String getArrival() {
		return arrival;
	}

	public String getDeparture() {
		return departure;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getName() {
		return name;
	}

	public String getOrig() {
		return orig;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getStopCode() {
		return stopCode;
	}

	public String getStopId() {
		return stopId;
	}

	public String getStopIndex() {
		return stopIndex;
	}

	public String getStopSequence() {
		return stopSequence;
	}

	public String getZoneId() {
		return zoneId;
	}
}
