/*
 * A list adapter for Google places. Each row gets a GooglePlaceViewHolder, and the row position is
 * used as its item id.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.ui.viewholder.GooglePlaceViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class LocationsListAdapter extends SimpleViewHolderAdapter<GooglePlace> {

    @Override
    public ISimpleViewHolder<GooglePlace> getViewHolder(int position) {
        return new GooglePlaceViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }
}
