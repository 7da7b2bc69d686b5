/*
 * Keeps saved subscriptions in memory; the list starts empty, and the getter returns that same
 * mutable list.
 */
package nl.selvoto.travelguide.model.other;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.Subscription;

public class MemoryDataCache {
    public List<Subscription> savedSubscriptions = new ArrayList<>();

    public List<Subscription> getSavedSubscriptions() {
        return savedSubscriptions;
    }

}
