/*
 * Immutable event object carrying one flag, fixed at construction: true shows, false hides.
 */
package nl.selvoto.travelguide.event;

/**
 * Asks the hosting activity to show or hide the Up button.
 */
public class ActionBarUpButtonEvent {
    public final boolean show;

    public ActionBarUpButtonEvent(boolean show) {
        this.show = show;
    }
}
