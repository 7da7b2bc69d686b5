/*
 * A list adapter for alerts. It supplies an AlertChooseViewHolder for each row to the shared
 * SimpleViewHolderAdapter base.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.viewholder.AlertChooseViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class AlertChooseAdapter extends SimpleViewHolderAdapter<Alert> {
    @Override
    public ISimpleViewHolder<Alert> getViewHolder(int position) {
        return new AlertChooseViewHolder();
    }
}
