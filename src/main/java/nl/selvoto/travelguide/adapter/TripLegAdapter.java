/*
 * Binds trip legs to list rows by returning a new TripLegViewHolder for every row. The position
 * argument is ignored.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.ui.viewholder.TripLegViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class TripLegAdapter extends SimpleViewHolderAdapter<TripLeg> {
    @Override
    public ISimpleViewHolder<TripLeg> getViewHolder(int i) {
        return new TripLegViewHolder();
    }
}
