/*
 * Holds the start and end of one period in which an alert applies, stored as longs with plain
 * getters and setters.
 */
package nl.selvoto.travelguide.model;

public class AlertTimeRange {
    public static final String TABLE = "alert_time_ranges";
    public long startAt;
    public long endAt;

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }
}
