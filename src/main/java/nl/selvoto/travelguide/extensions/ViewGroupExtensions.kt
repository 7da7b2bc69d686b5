/*
 * Inflation helpers for RecyclerView adapters. toViewHolder inflates a layout without attaching it
 * and wraps it in an anonymous ViewHolder. The optional click and long-click listeners receive the
 * holder's adapter position as read at click time, so they stay correct after items move.
 */
package nl.selvoto.travelguide.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * attachToRoot defaults to false because RecyclerView attaches item views itself.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layout, this, attachToRoot)
}

fun ViewGroup.toViewHolder(
        @LayoutRes layout: Int,
        clickListener: ((Int) -> Unit)? = null,
        longClickListener: ((Int) -> Unit)? = null
): RecyclerView.ViewHolder {
    val view = inflate(layout)
    // The listeners close over this holder and query its position on each event, never at
    // creation.
    val viewHolder = object : RecyclerView.ViewHolder(view) {}
    clickListener?.apply {
        view.setOnClickListener {
            onItemClick(viewHolder, this, it)
        }
    }
    longClickListener?.apply {
        view.setOnLongClickListener {
            onItemLongClick(viewHolder, this, it)
        }
    }
    return viewHolder
}

private fun onItemClick(viewHolder: RecyclerView.ViewHolder, function: (Int) -> Unit, view: View) {
    val position = viewHolder.adapterPosition
    // NO_POSITION occurs while the item is being removed or the adapter is updating, and such
    // clicks are dropped.
    if (position != RecyclerView.NO_POSITION) {
        function.invoke(position)
    }
}

private fun onItemLongClick(viewHolder: RecyclerView.ViewHolder, function: (Int) -> Unit, view: View): Boolean {
    if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
        function.invoke(viewHolder.adapterPosition)
    }
    // The long click is always consumed, even when no position is available, so it never falls
    // through to a normal click.
    return true
}
