package nl.selvoto.travelguide.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter implementation for use with Viewholders abstraction of the getView() function.
 *
 * @param <Q> Data type for getting added to this adapter.
 */
public abstract class SimpleViewHolderAdapter<Q> extends BaseAdapter {

    /**
     * Returned as is by getData(), so callers that change the list must call
     * notifyDataSetChanged() themselves.
     */
    public List<Q> mData = new ArrayList<>();
    public int paddingTop = 0;

    /**
     * Add data to the adapter.
     *
     * @param collection Collection of data
     */
    public void addData(Collection<? extends Q> collection) {
        mData.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Clear all data.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    /**
     * Get the data.
     *
     * @return the collection
     */
    public List<Q> getData() {
        return mData;
    }

    @Override
    public Q getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift when items are inserted or removed.
        return i;
    }

    /**
     * Get type of item at the requested position. Returns the type of the viewholder.
     *
     * @param position position of the item.
     * @return type of the viewholder.
     */
    @Override
    public int getItemViewType(int position) {
        // Each type query builds a holder only to read its type. getViewHolder therefore runs for
        // every type lookup as well as for every new view.
        return getViewHolder(position).getType();
    }

    /**
     * Returns a view. Easy abstract usage of viewholders with ViewHolder.bindView interface.
     * Recycles views.
     *
     * @param position the index of the data.
     * @param view     ListView Item
     * @param viewGroup parent used to inflate new views.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ISimpleViewHolder<Q> holder;
        // A recycled view carries its holder in the tag, so a holder is only created and stored
        // when a fresh view is inflated.
        if (view == null) {
            holder = getViewHolder(position);
            view = holder.newView(viewGroup, LayoutInflater.from(viewGroup.getContext()));
            view.setTag(holder);
        } else {
            holder = (ISimpleViewHolder<Q>) view.getTag();
        }

        // Top padding is set on every bind because a recycled view may carry row 0's padding to
        // another position. Only row 0 gets paddingTop, and only when it is positive.
        if(position == 0 && paddingTop > 0) {
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        } else {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }
        holder.bindView(view, this, position);

        return view;
    }

    /**
     * Get the Viewholder for this position
     *
     * @param position Position in the adapter
     * @return Viewholder for this adapter position.
     */
    public abstract ISimpleViewHolder<Q> getViewHolder(int position);

    /**
     * Set the data for this adapter
     *
     * @param collection the new data
     */
    public void setData(Collection<? extends Q> collection) {
        mData.clear();
        mData.addAll(collection);
        notifyDataSetChanged();
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;

        // Rows are rebound so the visible first row picks up the new padding.
        notifyDataSetChanged();
    }
}
