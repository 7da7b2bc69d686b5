/*
 * Binds a trip's stops into RecyclerView rows, one per TripModel. Each row shows a line-segment
 * icon chosen by position and highlight, the stop name, its times and an occupancy icon. Every row
 * is created from one layout, and the optional click callback is wrapped so a clicked position is
 * looked up in items. Binding fills the time view before colouring the name, because the name
 * colour depends on whether that time view ends up struck through.
 */
package nl.selvoto.travelguide.tripdetails

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.toViewHolder
import nl.selvoto.travelguide.util.ItineraryUtils
import nl.selvoto.travelguide.util.TimeUtils

class TripDetailsAdapter(
    private val items: List<TripModel>,
    private val onClick: ((TripModel) -> Unit)?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        holder.itemView.findViewById<ImageView>(R.id.icon).let {
            it.setImageResource(
                when (position) {
                    0 -> {
                        if (model.highlight) R.drawable.ic_plan_line_top_highlight_theme
                        else R.drawable.ic_plan_line_top_theme
                    }
                    items.size - 1 -> {
                        if (model.highlight) R.drawable.ic_plan_line_bottom_highlight_theme
                        else R.drawable.ic_plan_line_bottom_theme
                    }
                    else -> {
                        if (model.highlight) R.drawable.ic_plan_line_middle_highlight_theme
                        else R.drawable.ic_plan_line_middle_theme
                    }
                }
            )
        }
        holder.itemView.findViewById<CustomFontTextView>(R.id.name).let {
            it.text = model.name
        }

        // A zero arrival time is TripModel's default; the time is cleared, the name colour and
        // occupancy icon a recycled row may hold are reset, and binding stops here.
        if (model.arrivalTime == 0L) {
            with(holder.itemView.findViewById<CustomFontTextView>(R.id.time)){
                this.text = ""
            }
            holder.itemView.findViewById<CustomFontTextView>(R.id.name).setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.black))
            holder.itemView.findViewById<ImageView>(R.id.occupancy).setImageResource(0)
            return
        }

        holder.itemView.findViewById<CustomFontTextView>(R.id.time).let {
            // Both TimeUtils calls write into the same time view, and the schedule-relationship
            // call runs second, after the times are filled.
            TimeUtils.fillDepartureTime(it, model.arrivalTime, model.departureTime, model.realtimeArrivalTime, model.realtimeDepartureTime, false)
            TimeUtils.handleScheduleRelationship(it, model.stopTimeScheduleRelationship, model.scheduleRelationship, false, true)
            // The name colour is set on every bound row, grey or black, so a recycled row never
            // keeps the colour of an earlier stop.
            with(holder.itemView.findViewById<CustomFontTextView>(R.id.name)) {
                this.setTextColor(ContextCompat.getColor(
                    holder.itemView.context,
                    if (it.isStrikedThrough())  R.color.text_color_light
                    else android.R.color.black
                ))
            }
        }

        holder.itemView.findViewById<ImageView>(R.id.occupancy).let {
            it.setImageResource(
                ItineraryUtils.getDrawableForOccupancy(
                    model.occupancy,
                    null
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // When onClick is null, null is passed on; otherwise the lambda takes a position and
        // resolves items[position] only when a click happens.
        return parent.toViewHolder(R.layout.list_item_departure_time_stop_combination, onClick?.let { { position: Int -> it(items[position]) } })
    }
}
