/*
 * Account's postSyncUser builds this with a null user when logged out or when no user name is
 * stored, so every receiver must handle a null getTravelguideSyncUser.
 */
package nl.selvoto.travelguide.event;

import nl.selvoto.travelguide.model.TravelguideSyncUser;

/**
 * The signed-in user (sticky), or none.
 */
public class TravelguideSyncUserEvent {
    private final TravelguideSyncUser travelguideSyncUser;

    public TravelguideSyncUserEvent(TravelguideSyncUser travelguideSyncUser) {
        this.travelguideSyncUser = travelguideSyncUser;
    }

    public TravelguideSyncUser getTravelguideSyncUser() {
        return travelguideSyncUser;
    }
}
