/*
 * Event for a tap on a time: the row's root view, its SubscriptionTimeRange, its list position,
 * and startTime telling a start time from an end time. References are kept as given.
 */
package nl.selvoto.travelguide.event;

import android.view.View;

import nl.selvoto.travelguide.model.SubscriptionTimeRange;

public class TimeClickedEvent {
    public final View rootView;
    public final SubscriptionTimeRange range;
    public final int position;
    public final boolean startTime;

    public TimeClickedEvent(View rootView, SubscriptionTimeRange range, int position, boolean startTime) {
        this.rootView = rootView;
        this.range = range;
        this.position = position;
        this.startTime = startTime;
    }
}
