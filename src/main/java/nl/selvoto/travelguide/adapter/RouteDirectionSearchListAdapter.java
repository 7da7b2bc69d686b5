/*
 * A list adapter for route directions in search results. Each row gets a new
 * RouteDirectionViewHolder from getViewHolder.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.ui.viewholder.RouteDirectionViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class RouteDirectionSearchListAdapter extends SimpleViewHolderAdapter<RouteDirection> {

    @Override
    public ISimpleViewHolder<RouteDirection> getViewHolder(int position) {
        return new RouteDirectionViewHolder();
    }
}
