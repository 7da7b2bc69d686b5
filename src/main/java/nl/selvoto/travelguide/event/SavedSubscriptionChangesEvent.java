/*
 * Event with no fields: receiving it is the whole message.
 */
package nl.selvoto.travelguide.event;

public class SavedSubscriptionChangesEvent {
}
