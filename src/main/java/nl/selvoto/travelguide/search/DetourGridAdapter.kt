/*
 * Builds a sectioned RecyclerView grid of transit lines, grouped as subway, tram, bus and ferry.
 * Each update method dedupes its list by line planning number, pads it with invisible cells and
 * prepends a header. It then stores the list and flattens all four sections into items before
 * redrawing the whole grid. Spinner positions sit apart from items and override the view type of
 * their position until hidden. Click callbacks read items at click time, so they always see the
 * latest flattened list.
 */
package nl.selvoto.travelguide.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.toViewHolder

/**
 * span is the number of grid columns the padding is computed against; hasEnableStates selects
 * whether line cells are coloured by enabled or by disruption.
 */
class DetourGridAdapter(
    context: Context,
    private val span: Int,
    private val hasEnableStates: Boolean,
    private val onHeaderIconClicked: ((DetourItem, Int) -> Unit)?,
    private val onItemClicked: (DetourItem, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var busDetours: List<DetourItem> = listOf()
    private var tramDetours: List<DetourItem> = listOf()
    private var ferryDetours: List<DetourItem> = listOf()
    private var subwayDetours: List<DetourItem> = listOf()
    var items: List<DetourItem> = listOf()
    /**
     * Bottom padding for invisible padding cells, four times the grid padding dimension.
     */
    private val bottomPadding =
        (context.resources.getDimension(R.dimen.detour_grid_padding) * 4).toInt()
    /**
     * Holds adapter positions, not items, so an entry keeps pointing at whatever item sits there
     * after a rebuild.
     */
    private val spinnerPositions = ArrayList<Int>()

    // Keeps one item per line plannings number and pads the list with invisible items
    private fun MutableList<DetourItem>.dedupeAndPad() {
        // The first item seen for each line planning number wins, and the original order is kept.
        val visited: HashSet<String> = hashSetOf()
        val filtered = mutableListOf<DetourItem>()

        forEach { detour ->
            if (!visited.contains(detour.linePlanningsNumber)) {
                visited.add(detour.linePlanningsNumber)
                filtered.add(detour)
            }
        }

        // Fills the section so that, once the header is prepended, its count is a multiple of
        // span. With span 4 and 5 lines: 5 % 4 = 1, so range 2..3 adds 2 cells, and 1 + 5 + 2 = 8.
        // With 4 lines the remainder is 0, so 3 cells are added, giving a full extra row. With 3
        // lines the range 2..1 is empty.
        filtered.addAll(
            (2..span - (filtered.size % span)).map {
                DetourItem(
                    type = DETOUR_TYPE_INVISIBLE,
                    routeType = -1
                )
            }
        )

        // Rewrites the caller's list in place, and the update methods then keep that same list
        // object as the section.
        this.clear()
        this.addAll(filtered)
    }

    private fun rebuildItems() {
        // The sections always appear in this fixed order, whatever order the update methods are
        // called in.
        items = subwayDetours + tramDetours + busDetours + ferryDetours
        this.notifyDataSetChanged()
    }

    fun updateBusDetours(busDetours: MutableList<DetourItem>) {
        // An empty list removes the whole section, header included, rather than leaving a lone
        // header.
        if (busDetours.size > 0) {
            busDetours.dedupeAndPad()
            busDetours.add(
                0,
                DetourItem(type = DETOUR_TYPE_HEADER, icon = R.drawable.ic_bus_round_black, routeType = BUS)
            )
            this.busDetours = busDetours
        } else {
            this.busDetours = emptyList()
        }
        rebuildItems()
    }

    fun updateTramDetours(tramDetours: MutableList<DetourItem>) {
        if (tramDetours.size > 0) {
            tramDetours.dedupeAndPad()
            tramDetours.add(
                0,
                DetourItem(type = DETOUR_TYPE_HEADER, icon = R.drawable.ic_tram_round_black, routeType = TRAM)
            )
            this.tramDetours = tramDetours
        } else {
            this.tramDetours = emptyList()
        }
        rebuildItems()
    }

    fun updateFerryDetours(ferryDetours: MutableList<DetourItem>) {
        if (ferryDetours.size > 0) {
            ferryDetours.dedupeAndPad()
            ferryDetours.add(
                0,
                DetourItem(type = DETOUR_TYPE_HEADER, icon = R.drawable.ic_ferry_round_black, routeType = FERRY)
            )
            this.ferryDetours = ferryDetours
        } else {
            this.ferryDetours = emptyList()
        }
        rebuildItems()
    }

    fun updateSubwayDetours(subwayDetours: MutableList<DetourItem>) {
        if (subwayDetours.size > 0) {
            subwayDetours.dedupeAndPad()
            subwayDetours.add(
                0,
                DetourItem(type = DETOUR_TYPE_HEADER, icon = R.drawable.ic_subway_round_black, routeType = SUBWAY)
            )
            this.subwayDetours = subwayDetours
        } else {
            this.subwayDetours = emptyList()
        }
        rebuildItems()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A spinner position shows the busy layout in place of the item's own type while the item
     * stays in items.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!spinnerPositions.contains(position)) {
            items[position].type
        } else {
            DETOUR_TYPE_SPINNER
        }
    }

    fun showSpinnerForPosition(position: Int) {
        // Duplicates are allowed, so showing the same position twice needs two hides to clear it.
        spinnerPositions.add(position)
        notifyItemChanged(position)
    }

    fun hideSpinnerForPosition(position: Int) {
        // On an ArrayList<Int> this removes the first matching value, not the element at that
        // index.
        spinnerPositions.remove(position)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DETOUR_TYPE_HEADER -> {
                // The bounds check drops click positions outside items, such as -1, before the
                // header callback runs.
                parent.toViewHolder(R.layout.detour_grid_header_item, { position ->
                    if (position >= 0 && position < items.size) onHeaderIconClicked?.invoke(
                        items[position],
                        position
                    )
                })
            }
            DETOUR_TYPE_INVISIBLE -> {
                // Invisible cells reuse the header layout and are hidden at bind time.
                parent.toViewHolder(R.layout.detour_grid_header_item)
            }
            DETOUR_TYPE_SPINNER -> {
                parent.toViewHolder(R.layout.detour_grid_busy_item)
            }
            DETOUR_TYPE_GRID_ITEM -> {
                parent.toViewHolder(R.layout.detour_grid_item, { position ->
                    if (position >= 0 && position < items.size) onItemClicked.invoke(
                        items[position],
                        position
                    )
                })
            }
            else -> {
                // Any view type other than the four handled ones ends here.
                throw IllegalArgumentException()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read even for spinner positions, so position must still be within items.
        val detour = items[position]
        val itemView = holder.itemView

        when (getItemViewType(position)) {
            DETOUR_TYPE_INVISIBLE -> {
                itemView.visibility = View.INVISIBLE
                // Only the bottom padding changes; the other sides keep the layout's values.
                itemView.setPadding(
                    holder.itemView.paddingLeft, holder.itemView.paddingTop,
                    holder.itemView.paddingRight, bottomPadding
                )
            }
            DETOUR_TYPE_HEADER -> {
                itemView.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.icon).setImageResource(detour.icon)
            }
            DETOUR_TYPE_SPINNER -> {
                itemView.visibility = View.VISIBLE
            }
            DETOUR_TYPE_GRID_ITEM -> {
                itemView.visibility = View.VISIBLE
                // In this mode only the background colour reflects the item, and the description
                // text is left untouched.
                if (hasEnableStates) {
                    val colorResInt = if (detour.enabled) R.color.line_notifications_enabled else
                        R.color.line_notifications_disabled
                    itemView.findViewById<TextView>(R.id.lineNumber).setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            colorResInt
                        )
                    )
                } else {
                    // A null or unrecognised disruption falls back to the no-disruption colour and
                    // an empty description.
                    val colorResInt = when (detour.disruption) {
                        DISRUPTION_EXPECTED -> R.color.expected_disruption
                        DISRUPTION_UNEXPECTED -> R.color.unexpected_disruption
                        else -> R.color.no_disruption
                    }

                    itemView.findViewById<TextView>(R.id.lineNumber).setBackgroundColor(
                        ContextCompat.getColor(itemView.context, colorResInt)
                    )

                    val text = when (detour.disruption) {
                        DISRUPTION_EXPECTED -> itemView.context.getString(R.string.disruption_change)
                        DISRUPTION_UNEXPECTED -> itemView.context.getString(R.string.disruption_disturbance)
                        else -> ""
                    }

                    itemView.findViewById<TextView>(R.id.description).text = text
                }

                // The line number is set in both colouring modes.
                itemView.findViewById<TextView>(R.id.lineNumber).text = items[position].lineNumber
            }
        }
    }
}

// grid view types
const val DETOUR_TYPE_HEADER = 0
/**
 * Item types stored in DetourItem.type; they must differ from the spinner's view type.
 */
const val DETOUR_TYPE_GRID_ITEM = 1
const val DETOUR_TYPE_INVISIBLE = 2

// view type for a position that shows a busy spinner
const val DETOUR_TYPE_SPINNER = 10001

// route types used for the headers
const val TRAM = 0
/**
 * Route types stamped on headers, while padding cells use -1.
 */
const val SUBWAY = 1
const val BUS = 3
const val FERRY = 4

/**
 * Disruption values compared against DetourItem.disruption to choose colour and label.
 */
const val DISRUPTION_EXPECTED = "EXPECTED"
const val DISRUPTION_UNEXPECTED = "UNEXPECTED"
