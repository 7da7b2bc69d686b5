/*
 * Shows stops and routes in one RecyclerView list, with every stop placed before every route.
 * setItems replaces both lists and redraws, and getItemViewType marks positions inside the stop
 * range as type 1 and the rest as type 0. Binding and click handling then index stops directly and
 * index routes by subtracting stops.size, so all three must agree on that ordering. Taps are
 * passed to the two callbacks given to the constructor.
 */
package nl.selvoto.travelguide.search

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.setModalityIcon
import nl.selvoto.travelguide.extensions.toViewHolder
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.search.models.Stop
import nl.selvoto.travelguide.ui.view.RouteNumbersView
import nl.selvoto.travelguide.util.TripModeUtils

/**
 * onRouteClicked receives the route together with its short name, or an empty string when that
 * name is null.
 */
class SearchAdapter(private val onStopClicked: (Stop) -> Unit, private val onRouteClicked: (Route, String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var routes: List<Route> = ArrayList()
    private var stops: List<Stop> = ArrayList()

    /**
     * With 2 stops and 3 routes, positions 0 and 1 are stops (type 1) and positions 2 to 4 are
     * routes (type 0).
     */
    override fun getItemViewType(position: Int): Int = when {
        position < stops.size -> 1
        else -> 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                // Routes come after the stops, so position 3 with 2 stops reads routes[1].
                val item = routes[position - stops.size]

                holder.itemView.apply {
                    // When routeType is null, the mode name stays empty and the icon is the generic one.
                    findViewById<CustomFontTextView>(R.id.modeType).text = ""
                    // Resetting both views before the let matters because RecyclerView reuses item
                    // views, and a reused row would otherwise keep the previous route's mode name
                    // and icon.
                    findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.other)
                    item.routeType?.toInt()?.let {
                        findViewById<CustomFontTextView>(R.id.modeType).setText(TripModeUtils.getModeNameResource(it))
                        findViewById<ImageView>(R.id.icon).setImageResource(getRouteTypeIcon(it))
                    }
                    findViewById<CustomFontTextView>(R.id.description).text = item.routeLongName
                    // The view gets a one-element list holding only the number and colours copied
                    // from this route.
                    findViewById<RouteNumbersView>(R.id.routeNumbersView).setRoutesInterface(listOf(Route(routeShortName = item.routeShortName, routeColor = item.routeColor, routeTextColor = item.routeTextColor)))
                }

            }
            else -> {
                val item = stops[position]

                holder.itemView.apply {
                    findViewById<CustomFontTextView>(R.id.stopName).text = item.name
                    findViewById<CustomFontTextView>(R.id.stopCity).text = item.town


                    findViewById<ImageView>(R.id.stopsIcon).setModalityIcon(item.type)

                    // Stops without routes get an empty list of route numbers
                    findViewById<RouteNumbersView>(R.id.stopRouteNumbersView).setRoutesInterface(item.routes?.map {
                        Route(routeShortName = it.routeShortName, routeColor = it.routeColor, routeTextColor = it.routeTextColor)
                    } ?: ArrayList())

                }
            }
        }
    }

    /**
     * The count has to cover both lists, because route positions start right after the last stop.
     */
    override fun getItemCount() = stops.size + routes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // The Int given to this click lambda is used as an adapter position, offset by
                // stops.size just as in binding.
                parent.toViewHolder(R.layout.search_line_result_item, {
                    val route = routes[it - stops.size]

                    onRouteClicked(route, route.routeShortName ?: "")
                })
            }
            else -> {
                parent.toViewHolder(R.layout.search_stop_result_item, {
                    val stop = stops[it]

                    onStopClicked(stop)

                })
            }
        }
    }

    /**
     * Route type codes 0 to 4 get their own icons, and any other value, for example 7, falls back
     * to the generic icon.
     */
    fun getRouteTypeIcon(routeType: Int): Int = when (routeType) {
        0 -> R.drawable.tram
        1 -> R.drawable.metro
        2 -> R.drawable.rail
        3 -> R.drawable.bus
        4 -> R.drawable.ferry
        else -> R.drawable.other
    }

    /**
     * A null list is stored as an empty one, so the count and the indexing above never see null;
     * notifyDataSetChanged redraws the whole list because both lists may have changed.
     */
    fun setItems(stopList: List<Stop>?, routeList: List<Route>?) {
        this.stops = (stopList ?: ArrayList())
        this.routes = (routeList ?: ArrayList())
        notifyDataSetChanged()
    }
}
