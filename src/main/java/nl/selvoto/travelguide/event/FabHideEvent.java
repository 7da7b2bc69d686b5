/*
 * Immutable event with one flag, hide, fixed at construction.
 */
package nl.selvoto.travelguide.event;

public class FabHideEvent {
    public final boolean hide;

    public FabHideEvent(boolean hide) {
        this.hide = hide;
    }
}
