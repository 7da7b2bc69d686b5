/*
 * Holds a start and end time as longs for a subscription, with its table name and the JSON keys
 * for both values.
 */
package nl.selvoto.travelguide.model;

public class SubscriptionTimeRange {

	public static final String TABLE = "subscription_time_ranges";

	public static final String J_START_TIME = "start_time";
	public static final String J_END_TIME = "end_time";

	public long startTime;

	public long endTime;

	public long getEndTime() {
		return endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
