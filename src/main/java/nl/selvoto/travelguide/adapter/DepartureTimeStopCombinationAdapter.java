/*
 * Lists departure-time and stop combinations and draws one chosen combination with a separate
 * highlight holder. The two view types keep recycled views apart, so a highlighted row never
 * reuses a plain row's view.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.selvoto.travelguide.model.DepartureTimeStopCombination;
import nl.selvoto.travelguide.ui.viewholder.DepartureTimeStopCombinationHighlightViewHolder;
import nl.selvoto.travelguide.ui.viewholder.DepartureTimeStopCombinationViewHolder;

public class DepartureTimeStopCombinationAdapter extends BaseAdapter {

    public List<DepartureTimeStopCombination> mData = new ArrayList<>();
    /**
     * Compared by reference (==), so only the same instance that is in mData is highlighted, not
     * an equal copy.
     */
    public DepartureTimeStopCombination highlightedCombination = null;

    /**
     * Like clear, setData and setHighlightedCombination, this does not notify observers. The list
     * redraws only after notifyDataSetChanged is called.
     */
    public void addData(Collection<? extends DepartureTimeStopCombination> data) {
        mData.addAll(data);
    }

    public void clear() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DepartureTimeStopCombination getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<DepartureTimeStopCombination> getData() {
        return mData;
    }

    public DepartureTimeStopCombination getHighlightedCombination() {
        return highlightedCombination;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for the highlighted row and 0 for the rest. This matches getViewTypeCount, so
        // ListView only passes a convertView built for the same type.
        return (mData.get(position) == highlightedCombination) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartureTimeStopCombinationViewHolder viewHolder = null;
        View view = null;

        if (convertView == null) {

            viewHolder = getViewHolder(position);
            view = viewHolder.newView(parent, LayoutInflater.from(parent.getContext()));
            view.setTag(viewHolder);

        } else {
            // The holder was set as the tag when the view was created. Recycling by view type
            // means the tag's holder kind fits this row.
            viewHolder = (DepartureTimeStopCombinationViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.bindView(view, this, position);
        return view;
    }

    public DepartureTimeStopCombinationViewHolder getViewHolder(int position) {
        // Uses the same identity test as getItemViewType, so the holder chosen here matches the
        // view type ListView used for recycling.
        if (mData.get(position) == highlightedCombination)
            return new DepartureTimeStopCombinationHighlightViewHolder();
        else
            return new DepartureTimeStopCombinationViewHolder();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setData(Collection<? extends DepartureTimeStopCombination> data) {
        mData.clear();
        mData.addAll(data);
    }

    public void setHighlightedCombination(DepartureTimeStopCombination highlightedCombination) {
        this.highlightedCombination = highlightedCombination;
    }
}
