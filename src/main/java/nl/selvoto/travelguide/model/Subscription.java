/*
 * Models a subscription to a route, stop and direction for an agency, with a notify flag, one flag
 * per weekday and a list of time ranges, plus table, relation, column and JSON key constants.
 * equalsSubscriptionIds matches two subscriptions on route, stop and direction ids only.
 */
package nl.selvoto.travelguide.model;

import java.util.ArrayList;
import java.util.List;

public class Subscription {

	public static final String TABLE = "subscriptions";

	public static final String RELATION_NAME_TRAVELGUIDE_SYNC_USER =
	        "relation_name_travelguide_sync_user";

	public static final String C_ROUTE_ID = "mRouteId";
	public static final String C_STOP_ID = "mStopId";

	public static final String J_TIME_RANGES = "time_ranges";
	public static final String J_SUBSCRIPTION_ROOT = "subscription";
	/**
	 * Holds the same string as J_TIME_RANGES.
	 */
	public static final String J_SUBSCRIPTION_TIME_RANGES = "time_ranges";

	public String agencyId;

	public String routeId;

	public String directionId;

	public String stopId;

	public boolean notify;

	/**
	 * Each weekday flag is false until its setter runs.
	 */
	public boolean mon;

	public boolean tue;

	public boolean wed;

	public boolean thu;

	public boolean fri;

	public boolean sat;

	public boolean sun;

	/**
	 * Starts as an empty list, so getSubscriptionTimeRanges returns non-null until a null is set.
	 */
	public List<SubscriptionTimeRange> subscriptionTimeRanges = new ArrayList<>();

	/**
	 * Since && binds tighter than ||, each group reads: both ids null, or this id non-null and
	 * equal to the other's; all three groups must hold. Agency, notify, weekday flags and time
	 * ranges are not compared, and a null other throws NullPointerException. Example: routes both
	 * null, stops both "A", directions "0" and null gives false because the direction group fails.
	 */
	public boolean equalsSubscriptionIds(Subscription other) {
		boolean isEqual =
		        (getRouteId() == null && other.getRouteId() == null || getRouteId() != null
		                && getRouteId().equals(other.getRouteId()))
		                && (getStopId() == null && other.getStopId() == null || getStopId() != null
		                        && getStopId().equals(other.getStopId()))
		                && (getDirectionId() == null && other.getDirectionId() == null
		                        || getDirectionId() != null && getDirectionId().equals(
		                                other.getDirectionId()));
		return isEqual;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public String getDirectionId() {
		return directionId;
	}

	public String getRouteId() {
		return routeId;
	}

	public String getStopId() {
		return stopId;
	}

	public List<SubscriptionTimeRange> getSubscriptionTimeRanges() {
		return subscriptionTimeRanges;
	}

	public boolean isFri() {
		return fri;
	}

	public boolean isMon() {
		return mon;
	}

	public boolean isNotify() {
		return notify;
	}

	public boolean isSat() {
		return sat;
	}

	public boolean isSun() {
		return sun;
	}

	public boolean isThu() {
		return thu;
	}

	public boolean isTue() {
		return tue;
	}

	public boolean isWed() {
		return wed;
	}

	public void setAgencyId(String agencyId) {
		this.agencyId = agencyId;
	}

	public void setDirectionId(String directionId) {
		this.directionId = directionId;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public void setMon(boolean mon) {
		this.mon = mon;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public void setSat(boolean sat) {
		this.sat = sat;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public void setSubscriptionTimeRanges(List<SubscriptionTimeRange> subscriptionTimeRanges) {
		this.subscriptionTimeRanges = subscriptionTimeRanges;
	}

	public void setSun(boolean sun) {
		this.sun = sun;
	}

	public void setThu(boolean thu) {
		this.thu = thu;
	}

	public void setTue(boolean tue) {
		this.tue = tue;
	}

	public void setWed(boolean wed) {
		this.wed = wed;
	}
}
