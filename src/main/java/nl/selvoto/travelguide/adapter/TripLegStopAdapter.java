/*
 * Lists the stops of a trip leg and holds two pieces of shared state: an active stop index and an
 * at-stop flag. Each view holder is built with this adapter, so every holder can read that state.
 * indexOfStop finds a stop by object identity.
 */
package nl.selvoto.travelguide.adapter;

import java.util.List;

import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.ui.viewholder.TripLegStopViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class TripLegStopAdapter extends SimpleViewHolderAdapter<TripLegStop> {
    /**
     * -1 means no stop is active, which matches the value indexOfStop returns when it finds
     * nothing.
     */
    public int activeStop = -1;
    public boolean isAtStop = false;

    @Override
    public ISimpleViewHolder<TripLegStop> getViewHolder(int i) {
        return new TripLegStopViewHolder(this);
    }

    public int getActiveStop() {
        return activeStop;
    }

    /**
     * Matches stops by System.identityHashCode instead of equals, so an equal but distinct stop
     * object is not found. Returns the first match, or -1 if there is none.
     */
    public int indexOfStop(int identityId) {
        List<TripLegStop> data = getData();

        for (int i = 0; i < data.size(); i++) {
            if (System.identityHashCode(data.get(i)) == identityId) {
                return i;
            }
        }
        return -1;
    }

    public boolean isAtStop() {
        return isAtStop;
    }

    public void setActiveStop(int activeStop) {
        this.activeStop = activeStop;
    }

    public void setAtStop(boolean atStop) {
        isAtStop = atStop;
    }
}
