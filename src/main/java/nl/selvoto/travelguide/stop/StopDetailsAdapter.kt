/*
 * Lists a stop's departures in a RecyclerView, with at most one header row after the selected
 * route's departures. updateItems builds the Item list and rebinds every row, and onBindViewHolder
 * fills departure rows only, leaving header rows as inflated. A row tap marks the departure
 * lineSelected and passes it to onItemClicked. A transfer-icon tap passes the Item to
 * onTransferRequest. isVisiblePerPosition records whether each position showed a transfer icon, so
 * the pop-in animation plays only when an icon first appears at that position.
 */
package nl.selvoto.travelguide.stop

import android.util.SparseBooleanArray
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.station_route_direction_list_item.view.*

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.extensions.toViewHolder
import nl.selvoto.travelguide.ui.view.RouteNumberView
import nl.selvoto.travelguide.util.ItineraryUtils
import nl.selvoto.travelguide.util.TimeUtils
import nl.selvoto.travelguide.util.TripModeUtils

class StopDetailsAdapter(
    val onTransferRequest: (Item) -> Unit,
    private val onItemClicked: (StopDetailsModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Type 1 marks the header row, which has a null model. Departure rows use the default type, 0.
     */
    inner class Item(val stopDetailsModel: StopDetailsModel?, val type: Int = 0)

    /**
     * Routes of this agency get no label. Routes of other agencies show their agencyId in
     * brackets, e.g. "(X)".
     */
    private val agencyName by lazy {
        TravelguideConfig.getInstance().agencyName
    }

    var items: List<Item> = emptyList()

    /**
     * Keyed by position, not by departure. After updateItems, a different departure at the same
     * position takes over its state.
     */
    val isVisiblePerPosition = SparseBooleanArray()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val details = items[position].stopDetailsModel
        // Header rows and rows without a model are not touched.
        if(items[position].type != 1 && details != null)
        {
            with (holder.itemView) {
                // Cleared first because a recycled row may still hold a RouteNumberView from an
                // earlier bind.
                modalityNumberContainer.removeAllViews()

                val agencyId = details.route?.agencyId

                if (agencyId != null && agencyId != agencyName) {
                    agency.text = "($agencyId)"
                } else {
                    agency.text = ""
                }

                // The mode icon, route number, platform, wheelchair mark, direction and divider
                // are set only when the departure has an icon.
                details.icon?.let { modelIcon ->
                    icon.setImageResource(TripModeUtils.getModeIconResource(modelIcon))
                    txtvModalityType.setText(TripModeUtils.getModeNameResource(modelIcon))
                    details.route?.stopsideCode = details.stopsideCode

                    val routeNumberView = RouteNumberView(context)
                    modalityNumberContainer.addView(routeNumberView)
                    routeNumberView.setRoute(details.route)

                    // For example, stopsideCode "B" gives "Perron B", and null gives an empty
                    // text.
                    platform.text = if (details.stopsideCode == null) "" else "Perron ${details.stopsideCode}"

                    imgvWheelchair.visibility = if (details.wheelchairAccessible) VISIBLE else GONE

                    txtvDirection.text = context.getString(R.string.direction_to, details.headSign)

                    // There is no divider below the last row or directly above the header.
                    vwDivider.visibility = if(position == items.size - 1 || items[position+1].type == 1) INVISIBLE else VISIBLE
                }

                if (TravelguideConfig.getInstance().hasTransfersEnabled()) {
                    val transferIcon = holder.itemView.findViewById<ImageView>(R.id.transferIcon)
                    val hasTransferPossible = details.transferInfo?.requestPossible ?: false
                    // The icon animates only at a position that had not shown one before. Scale
                    // and alpha go from 0 to 1 with an overshoot, after a delay of 200 ms plus 100
                    // ms per position, e.g. 500 ms at position 3.
                    if (!isVisiblePerPosition.get(position) && hasTransferPossible) {
                        transferIcon.visibility = VISIBLE
                        transferIcon.scaleX = 0f
                        transferIcon.scaleY = 0f
                        transferIcon.alpha = 0f
                        transferIcon.animate()
                            .setStartDelay(200 + 100 * position.toLong())
                            .scaleX(1f)
                            .scaleY(1f)
                            .alpha(1f)
                            .setInterpolator(OvershootInterpolator())
                    } else {
                        // If the icon was already shown here, or no transfer is possible, the
                        // visibility is set directly, without animation.
                        transferIcon.visibility = if (hasTransferPossible) VISIBLE else GONE
                    }
                    isVisiblePerPosition.put(position, hasTransferPossible)
                }

                occupancy.setImageResource(ItineraryUtils.getDrawableForOccupancy(details.occupancy, null))

                TimeUtils.fillTimeUntil(txtvTimeUntil, details.departureTime, details.realtimeDepartureTime, details.stopTimeScheduleRelationship, details.scheduleRelationship)
                TimeUtils.fillDepartureTime(txtvDepartureTime, details.arrivalTime, details.departureTime, details.realtimeArrivalTime, details.realtimeDepartureTime, false)

                // The minutes suffix is shown unless the time text is the "now" string.
                holder.itemView.txtvTimeUntilMin.text = if (txtvTimeUntil.text != context.getString(R.string.now)) context.getString(R.string.minutes) else ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // View type 1 inflates the static header layout. Every other type uses the departure row.
        return if(viewType == 1)
        {
            parent.toViewHolder(R.layout.station_route_direction_list_header)
        }
        else
        {
            // The click lambda gets a position, and indexes at or past items.size are ignored.
            // lineSelected is set on the model itself before it is passed on.
            parent.toViewHolder(R.layout.station_route_direction_list_item,
            { idx ->
                if(idx < items.size)
                    items[idx].stopDetailsModel?.let { selected ->
                        selected.lineSelected = true
                        onItemClicked(selected)
                    }
            }).apply {
                itemView.transferIcon.setOnClickListener {
                    // Taps during a pending layout have no position and are dropped.
                    if (this.adapterPosition != RecyclerView.NO_POSITION)
                        onTransferRequest(items[this.adapterPosition])
                }
            }
        }
    }

    /**
     * The descending sort is stable, so departures of selectedName move to the front in their
     * original order. No header is added when none match. For example, routes [5, 12, 5, 7] with
     * "5" become [5, 5, header, 12, 7].
     */
    fun updateItems(newItems: List<StopDetailsModel>, selectedName: String?, stopId: String?)
    {
        items = if(selectedName != null)
        {
            val list = newItems
                .sortedByDescending { it.route?.routeShortName == selectedName }
                .map { Item(it) }.toMutableList()
            // A header goes right after the last item of the selected route
            val headerItemIndex = list.indexOfLast { it.stopDetailsModel?.route?.routeShortName == selectedName }

            if (headerItemIndex >= 0)
                list.add(headerItemIndex + 1, Item(null, 1))

            list
        }
        else
        {
            newItems.map { Item(it) }
        }

        // Every row is rebound, because positions and types may all have changed.
        notifyDataSetChanged()
    }
}
