/*
 * Backs a RecyclerView with an owned list of items. Subclasses build holders through
 * createViewHolder. Each holder gets a single setup call when created and an update call on every
 * bind. An optional click listener receives the list and the clicked position. An optional empty
 * view is shown or hidden by the list size whenever checkEmptyView is called.
 */
package nl.selvoto.travelguide.ui.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EasyAdapter<O, VH extends EasyViewHolder<O>> extends RecyclerView.Adapter<VH> {
    public LayoutInflater mLayoutInflater;

    /**
     * The list the adapter reads from; getData exposes it directly, so changes made through it are
     * seen on the next bind.
     */
    public List<O> mData = new ArrayList<>();

    public OnEasyItemClickListener<O> itemClickListener;

    public View emptyView;

    /**
     * Cached copy of the empty view's visibility; changes made to that view elsewhere are not seen
     * here.
     */
    public boolean emptyViewVisible;

    /**
     * Copies the collection's elements into the owned list. Neither this method nor addData
     * notifies the RecyclerView or updates the empty view; callers must do both.
     */
    public void setData(Collection<? extends O> collection) {
        this.mData.clear();
        this.mData.addAll(collection);
    }

    public void addData(Collection<? extends O> collection){
        this.mData.addAll(collection);
    }

    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later holder.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }

        VH holder = createViewHolder(mLayoutInflater, parent, viewType);

        // The view type is passed as the third argument of setup.
        holder.setup(holder.itemView, mData, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        holder.update(mData, position);

        if (itemClickListener != null) {
            // The listener is replaced on every bind and reports the holder's position at click
            // time, as rows moved by fine-grained notify calls are not bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, mData, adapterPosition);
                    }
                }
            });

            // Only a row with no background of its own gets the theme's selectableItemBackground
            // as touch feedback; the TypedArray is recycled once the drawable has been read.
            if (holder.itemView.getBackground() == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                final TypedArray ta = holder.itemView.getContext().obtainStyledAttributes(attrs);
                final Drawable selectableBg = ta.getDrawable(0);
                ta.recycle();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.itemView.setBackground(selectableBg);
                } else {
                    //noinspection deprecation
                    holder.itemView.setBackgroundDrawable(selectableBg);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever items are inserted, removed or moved.
        return position;
    }

    public O getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<O> getData() {
        return mData;
    }

    public void clear() {
        this.mData.clear();
    }

    public void setOnEasyItemClickListener(OnEasyItemClickListener<O> listener) {
        itemClickListener = listener;
    }

    /**
     * Takes the view's current visibility as the starting state, then syncs it with the data at
     * once; the view must not be null.
     */
    public void setEmptyView(View emptyView){
        this.emptyView = emptyView;
        this.emptyViewVisible = this.emptyView.getVisibility() == View.VISIBLE;
        checkEmptyView();
    }

    /**
     * Shows the empty view when the list is empty and hides it with GONE otherwise, calling for a
     * change only when the cached state differs.
     */
    public void checkEmptyView(){
        if (emptyView != null) {
            if(mData.size() > 0) {
                if (emptyViewVisible) {
                    changeEmptyViewVisibility(false);
                }
            } else {
                if(!emptyViewVisible){
                    changeEmptyViewVisibility(true);
                }
            }
        }
    }

    public void changeEmptyViewVisibility(boolean visibility){
        if(visibility && !emptyViewVisible){
            emptyView.setVisibility(View.VISIBLE);
            emptyViewVisible = true;
        } else if (!visibility && emptyViewVisible){
            emptyView.setVisibility(View.GONE);
            emptyViewVisible = false;
        }
    }

    public interface OnEasyItemClickListener<O> {
        void onItemClick(View v, List<O> items, int position);
    }
}
