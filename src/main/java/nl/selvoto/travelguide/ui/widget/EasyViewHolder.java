/*
 * Base holder for EasyAdapter: setup runs once per holder on creation, and update runs on each
 * bind with the adapter's list and position.
 */
package nl.selvoto.travelguide.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class EasyViewHolder<O> extends RecyclerView.ViewHolder {
    public EasyViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setup(View convertView, List<O> items, int position);

    public abstract void update(List<O> items, int position);
}
