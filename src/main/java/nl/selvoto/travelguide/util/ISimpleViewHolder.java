/*
 * Splits row handling into creating a row and binding it, typed by the adapter's item type Q.
 */
package nl.selvoto.travelguide.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row holder for {@link SimpleViewHolderAdapter}: newView inflates the row and keeps its child
 * views in fields, bindView fills them for a position. The adapter keeps the holder in the row's
 * tag.
 */
public abstract class ISimpleViewHolder<Q> {

    /** The row's view type, as reported by the adapter's getItemViewType. */
    public abstract int getType();

    public abstract View newView(ViewGroup parent, LayoutInflater inflater);

    /**
     * Gets the adapter and position rather than the item, so it reads the item and any other
     * adapter state itself.
     */
    public abstract void bindView(View view, SimpleViewHolderAdapter<Q> adapter, int position);
}
