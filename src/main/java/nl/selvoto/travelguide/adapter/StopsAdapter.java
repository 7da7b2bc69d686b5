/*
 * A list adapter for the stops of a route. Each row gets a new RouteStopsHolder from
 * getViewHolder.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.viewholder.RouteStopsHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class StopsAdapter extends SimpleViewHolderAdapter<Stop> {

    @Override
    public ISimpleViewHolder<Stop> getViewHolder(int position) {
        return new RouteStopsHolder();
    }
}
