/*
 * A list adapter for alerts. Each row gets a new AlertViewHolder from getViewHolder.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.viewholder.AlertViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class AlertsAdapter extends SimpleViewHolderAdapter<Alert> {
    @Override
    public ISimpleViewHolder<Alert> getViewHolder(int position) {
        return new AlertViewHolder();
    }
}
