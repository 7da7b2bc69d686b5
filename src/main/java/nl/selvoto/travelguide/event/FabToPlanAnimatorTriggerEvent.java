/*
 * Immutable event carrying one public flag, toPlan, fixed at construction.
 */
package nl.selvoto.travelguide.event;

public class FabToPlanAnimatorTriggerEvent {
    public final boolean toPlan;

    public FabToPlanAnimatorTriggerEvent(boolean toPlan) {
        this.toPlan = toPlan;
    }
}
