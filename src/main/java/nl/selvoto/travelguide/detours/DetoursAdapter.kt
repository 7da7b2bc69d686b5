/*
 * Builds the rows of a RecyclerView that lists detour headers and alerts. setItemHeaders resets
 * the list to a banner and then adds one header row per transport type, in the order of
 * transportTypes. setItems appends alert rows and re-sorts the whole list. Each Item's type is
 * returned as its view type, which picks both the layout in onCreateViewHolder and the binding in
 * onBindViewHolder. Header and alert rows pass the Item at the clicked position to onItemClicked.
 */
package nl.selvoto.travelguide.detours

import android.app.Application
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import kotlin.comparisons.compareBy
import kotlin.comparisons.naturalOrder

import me.nortavel.kit.view.CustomFontTextView

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.detours.DetoursViewModel.Companion.ALL_BUSSES
import nl.selvoto.travelguide.detours.DetoursViewModel.Companion.ALL_ELEVATORS
import nl.selvoto.travelguide.detours.DetoursViewModel.Companion.ALL_FERRIES
import nl.selvoto.travelguide.detours.DetoursViewModel.Companion.ALL_SUBWAYS
import nl.selvoto.travelguide.detours.DetoursViewModel.Companion.ALL_TRAMS
import nl.selvoto.travelguide.extensions.toViewHolder
import nl.selvoto.travelguide.model.RouteInterface
import nl.selvoto.travelguide.ui.view.RouteNumbersView

/**
 * Keys of the map given to setItemHeaders, used beside the ALL_ constants; only these two are
 * dropped when their list is empty.
 */
private const val TRANSPORT_TYPE_DETOURS = 0
private const val TRANSPORT_TYPE_RSZ_ZONES = 6

/**
 * Item.type values; any type not listed below is created and bound as an alert row.
 */
private const val VIEW_TYPE_DETOUR_HEADER = 0
private const val VIEW_TYPE_ALERT = 1
private const val VIEW_TYPE_NO_DETOURS = 2
private const val VIEW_TYPE_BANNER = 3

class DetoursAdapter(val onItemClicked: (item: Item) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val application: Application
    val items = mutableListOf<Item>()

    @get:JvmName("transportTypesLazy")
    private val transportTypes by lazy {
        with(TravelguideConfig.getInstance()) {
            mutableListOf(TRANSPORT_TYPE_DETOURS).apply {
                if (hasSubways()) add(ALL_SUBWAYS) // subway
                if (hasTrams()) add(ALL_TRAMS) // tram
                add(ALL_BUSSES) // bus
                if (hasFerries()) add(ALL_FERRIES) // ferry
                if (hasElevators()) add(ALL_ELEVATORS) // elevator
                add(TRANSPORT_TYPE_RSZ_ZONES)
            }
        }
    }

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Resolved at construction because getModalityName reads strings from it.
        application = TravelguideApplication.daggerComponent.application()
    }

    /**
     * Types without a branch, such as one not in the config checks, get the general name.
     */
    fun getModalityName(type: Int): String {
        return when (type) {
            TRANSPORT_TYPE_DETOURS -> application.getString(R.string.detour_my_routes)
            ALL_BUSSES -> application.getString(R.string.modality_name_bus)
            ALL_TRAMS -> application.getString(R.string.modality_name_tram)
            ALL_SUBWAYS -> application.getString(R.string.modality_name_subway)
            ALL_FERRIES -> application.getString(R.string.modality_name_ferry)
            ALL_ELEVATORS -> application.getString(R.string.modality_name_elevator)
            else -> application.getString(R.string.modality_name_general)
        }
    }

    /**
     * 0 means no icon, which onBindViewHolder treats as a cue to hide the header image.
     */
    fun getModalityIcon(type: Int): Int = when (type) {
        TRANSPORT_TYPE_DETOURS -> R.drawable.ic_menu_notification
        ALL_BUSSES -> R.drawable.ic_detours_bus
        ALL_TRAMS -> R.drawable.ic_detours_tram
        ALL_SUBWAYS -> R.drawable.ic_detours_subway
        ALL_FERRIES -> R.drawable.ic_detours_ferry
        ALL_ELEVATORS -> R.drawable.ic_detours_elevator
        else -> 0
    }

    fun getTransportTypes() = transportTypes

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            when (getItemViewType(position)) {
                VIEW_TYPE_DETOUR_HEADER -> {
                    item.icon?.let { findViewById<ImageView>(R.id.headerDrawable).setImageResource(it) }
                    findViewById<CustomFontTextView>(R.id.headerTitle).text = item.header
                    // The count is formatted into the resource string, e.g. three detours give "3"
                    // as the argument.
                    val subtitle = String.format(context.getString(R.string.amount_of_detours), item.detours.size.toString())
                    findViewById<CustomFontTextView>(R.id.detours).text = subtitle
                    // Headers from setItemHeaders always carry a non-null icon, so only the 0 from
                    // getModalityIcon hides the image.
                    findViewById<ImageView>(R.id.headerDrawable).visibility = if (item.icon != 0) View.VISIBLE else View.GONE
                }
                // These layouts are static, so there is nothing to bind.
                VIEW_TYPE_NO_DETOURS, VIEW_TYPE_BANNER -> {
                }
                else -> {
                    findViewById<CustomFontTextView>(R.id.title).text = item.header
                    // A null list skips the route view; an empty list is still passed on.
                    item.routes?.let {
                        findViewById<RouteNumbersView>(R.id.routeNumbersView).setRoutesInterface(it)
                    }
                    // API 24 and up take an explicit mode flag; older versions only have the
                    // deprecated overload.
                    findViewById<CustomFontTextView>(R.id.text1).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(item.text, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(item.text)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The click lambda receives an adapter position, used as an index into items.
            VIEW_TYPE_DETOUR_HEADER -> parent.toViewHolder(R.layout.detour_list_header_view, {
                onItemClicked(items[it])
            })
            VIEW_TYPE_BANNER -> {
                parent.toViewHolder(R.layout.detour_list_banner_view)
            }
            VIEW_TYPE_NO_DETOURS -> parent.toViewHolder(R.layout.detour_list_item_empty_view)
            else -> parent.toViewHolder(R.layout.alert_list_item, { onItemClicked(items[it]) })
        }
    }

    /**
     * Drops all rows, alerts included; the banner is always first, and a null map leaves only the
     * banner.
     */
    fun setItemHeaders(newItemsMap: Map<Int, List<Item>>?) {
        this.items.clear()
        this.items.add(Item(header = "", type = VIEW_TYPE_BANNER)) //Add banner
        if (newItemsMap == null) return notifyDataSetChanged()

        getTransportTypes().forEach {
            val details = newItemsMap[it]
            // Only a present but empty list skips the row; a missing key still adds a header with
            // an empty detours list, e.g. a map without key 0 shows "my routes" with a count of 0.
            if ((it == TRANSPORT_TYPE_DETOURS || it == TRANSPORT_TYPE_RSZ_ZONES) && details != null && details.isEmpty()) {
                return@forEach
            }
            val header = getModalityName(it)
            val icon = getModalityIcon(it)
            items.add(Item(header = header, type = VIEW_TYPE_DETOUR_HEADER, icon = icon, detours = details ?: arrayListOf()))
        }

        notifyDataSetChanged()
    }

    /**
     * Appends without clearing, then sorts every row: by length of the first route's short name,
     * then by natural order. Banner and headers have no routes, so their null key puts them first,
     * and because compareTo returns 0 for them, the stable sort keeps their order. "5" sorts
     * before "12" by length; "12" comes before "13" by string order.
     */
    fun setItems(newItems: List<Item>) {
        this.items.addAll(newItems)
        this.items.sortWith(compareBy<Item> { it.routes?.firstOrNull()?.shortName?.length }.then(naturalOrder()))

        notifyDataSetChanged()
    }

    /**
     * One type serves banner, header and alert rows; detours holds a header's child items.
     */
    data class Item(
        val header: String,
        val text: String = "",
        val routes: List<RouteInterface>? = listOf(),
        val type: Int = VIEW_TYPE_ALERT,
        val icon: Int? = null,
        val routeType: Int? = null,
        val startTime: String? = null,
        val endTime: String? = null,
        val lastTimeUpdate: String? = null,
        val detours: List<Item> = arrayListOf()
    ) : Serializable, Comparable<Item> {

        /**
         * A missing short name on this item counts as equal, and a missing one on other is
         * compared as "".
         */
        override fun compareTo(other: Item): Int =
            routes?.firstOrNull()?.shortName?.compareTo(other.routes?.firstOrNull()?.shortName ?: "") ?: 0
    }

}
