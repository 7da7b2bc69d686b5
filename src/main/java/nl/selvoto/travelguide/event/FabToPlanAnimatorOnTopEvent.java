/*
 * Immutable event carrying one flag, set at construction and read through isGoingBackwards,
 * telling whether the animation runs backwards.
 */
package nl.selvoto.travelguide.event;

public class FabToPlanAnimatorOnTopEvent {
    private final boolean goingBackwards;

    public FabToPlanAnimatorOnTopEvent(boolean goingBackwards) {
        this.goingBackwards = goingBackwards;
    }

    public boolean isGoingBackwards() {
        return goingBackwards;
    }
}
