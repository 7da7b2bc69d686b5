/*
 * Shows a mixed departures list: headers, saved or nearby stops, routes, weather, bike or moped
 * offers, headlines, a location-permission prompt and transfer info. Each item's `type` ordinal is
 * its view type, so `onCreateViewHolder` and `onBindViewHolder` branch on the same values to
 * choose a layout and click handlers and then a bind method. Each bind method casts the item
 * through the matching `as*` helper, so an item's class must agree with its `type` or the cast
 * throws. `updateItems` swaps the whole list and redraws everything, and click lambdas read
 * `items` when tapped, so they always see the current list.
 */
package nl.selvoto.travelguide.departures

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.bike.BikeLocationActivity
import nl.selvoto.travelguide.extensions.inflate
import nl.selvoto.travelguide.extensions.toPx
import nl.selvoto.travelguide.extensions.toViewHolder
import nl.selvoto.travelguide.model.RouteInterface
import nl.selvoto.travelguide.model.newapi.HeadlineContent
import nl.selvoto.travelguide.repositories.TransferInfoRepository
import nl.selvoto.travelguide.stop.StopDetailsActivity
import nl.selvoto.travelguide.ui.view.RouteNumberView
import nl.selvoto.travelguide.ui.view.RouteNumbersView
import nl.selvoto.travelguide.util.TimeUtils
import nl.selvoto.travelguide.util.TripModeUtils

class DepartureTimesAdapter(
    private val onStopOrRouteSelected: (data: StopModel) -> Unit,
    private val onHeadlineSelected: (headLineContent: HeadlineContent) -> Unit,
    private val onDeleteStopOrRoute: (item: StopModel) -> Unit,
    private val onRequestPermissionClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Matches the three time and "min" slots in the stop and route layouts; both bind loops stop
     * after index `MAX_TIMES - 1`.
     */
    private val MAX_TIMES = 3
    /**
     * The repository is fetched from the application's dagger component only on first use, which
     * here is a tap on a transfer-info row.
     */
    private val transferInfoRepositoryLazy = lazy { TravelguideApplication.daggerComponent.transferInfoRepository() }
    private val transferInfoRepository: TransferInfoRepository by transferInfoRepositoryLazy

    /**
     * Replace this through `updateItems` rather than by direct assignment, so that the list is
     * redrawn.
     */
    var items: List<DepartureTimeModel> = listOf()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE.HEADER.ordinal -> parent.toViewHolder(R.layout.list_header_view)
            // The lambdas get the adapter position of the tapped row as `it` and look the item up
            // at tap time, not at bind time.
            TYPE.STOP.ordinal -> parent.toViewHolder(
                R.layout.stop_search_list_item,
                {
                    onStopOrRouteSelected.invoke(asStop(items[it]).item)
                },
                {
                    // The second handler deletes only saved stops; for other stops it does
                    // nothing. Route rows, below, always delete.
                    if (asStop(items[it]).savedStop)
                        onDeleteStopOrRoute(asStop(items[it]).item)
                }
            )
            TYPE.ROUTE.ordinal -> parent.toViewHolder(
                R.layout.route_direction_stop_combination_list_item,
                {
                    onStopOrRouteSelected.invoke(asRoute(items[it]).item)
                },
                { onDeleteStopOrRoute(asRoute(items[it]).item) }
            )
            TYPE.WEATHER_INFO.ordinal -> parent.toViewHolder(R.layout.weather_info_list_item)
            TYPE.BIKE.ordinal -> parent.toViewHolder(
                R.layout.bike_list_item,
                {
                    val context = parent.context
                    context.startActivity(
                        Intent(context, BikeLocationActivity::class.java)
                                .putExtra("lat_long", asBike(items[it]).item.location)
                    )
                }
            )
            TYPE.NO_LOCATION_INFO.ordinal -> parent.toViewHolder(
                R.layout.no_location_permission,
                { onRequestPermissionClicked() }
            )
            TYPE.HEADLINE.ordinal -> parent.toViewHolder(
                R.layout.headline_content_list_item,
                {
                    onHeadlineSelected.invoke(asHeadline(items[it]).item)
                }
            )
            TYPE.TRANSFER_INFO.ordinal -> parent.toViewHolder(
                R.layout.request_transfer_info,
                {
                    val context = parent.context
                    context.startActivity(
                        Intent(context, StopDetailsActivity::class.java)
                                .putExtra("item", transferInfoRepository.loadStopModel())
                                .putExtra("show_transfer_status", asTransfer(items[it]).item)
                    )
                }
            )
            else -> {
                // Reached when an item's `type` ordinal has no layout here.
                throw IllegalArgumentException("not supported viewtype!")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This goes through `getItemViewType`, so the branch always agrees with the layout chosen
        // in `onCreateViewHolder` for the same item.
        val viewType = getItemViewType(position)

        when {
            viewType == TYPE.HEADER.ordinal -> bindHeader(position, holder)
            viewType == TYPE.STOP.ordinal -> bindStop(position, holder)
            viewType == TYPE.ROUTE.ordinal -> bindRoute(position, holder)
            viewType == TYPE.WEATHER_INFO.ordinal -> bindWeatherInfo(position, holder)
            viewType == TYPE.BIKE.ordinal -> bindBikeItem(position, holder)
            viewType == TYPE.NO_LOCATION_INFO.ordinal -> bindNoLocationInfo(holder)
            viewType == TYPE.HEADLINE.ordinal -> bindHeadline(position, holder)
            viewType == TYPE.TRANSFER_INFO.ordinal -> bindTransferInfo(position, holder)
        }
    }

    private fun bindTransferInfo(position: Int, holder: RecyclerView.ViewHolder) {
        val transferInfo = asTransfer(items[position]).item
        holder.itemView.let {
            it.findViewById<TextView>(R.id.busNumberFrom).text = transferInfo.busNumberFrom
            it.findViewById<TextView>(R.id.busTimeFrom).text = transferInfo.requestedWhen
            it.findViewById<TextView>(R.id.busNumberTo).text = transferInfo.busNumberTo
            it.findViewById<TextView>(R.id.busTimeTo).text = transferInfo.departureTime
        }
    }

    private fun bindHeadline(pos: Int, holder: RecyclerView.ViewHolder) {
        items[pos].let { item ->
            val data = asHeadline(item).item

            with(holder.itemView)
            {
                findViewById<TextView>(R.id.txtvTitle).text = data.title
                findViewById<TextView>(R.id.txtvIntro).text = data.intro

                // The chevron appears only for headlines of type "message" or "hyperlink"; any
                // other type hides it.
                findViewById<ImageView>(R.id.chevron).visibility =
                    if (data.type == "message" || data.type == "hyperlink") View.VISIBLE
                    else View.GONE
            }
        }
    }

    private fun bindNoLocationInfo(holder: RecyclerView.ViewHolder) {
        holder.itemView.let {
            // The permission text has the app name inserted into its format string.
            it.findViewById<TextView>(R.id.text).text =
                it.context.getString(R.string.location_permission_text_list, it.context.getString(R.string.app_name))
        }
    }

    private fun bindBikeItem(pos: Int, holder: RecyclerView.ViewHolder) {
        val bike = asBike(items[pos]).item

        with(holder.itemView)
        {
            // Builds the sentence listing the offer's operator types, e.g. "Bicycles and mopeds",
            // followed by the around-me text.
            findViewById<TextView>(R.id.bikeText).text =
                context.constructBikesMopedsWatertaxiAroundText(bike)

            findViewById<TextView>(R.id.bikeDistance).text = bike.distance
            findViewById<ImageView>(R.id.bikeIcon).setImageResource(bike.icon)
        }
    }

    private fun bindWeatherInfo(pos: Int, holder: RecyclerView.ViewHolder) {
        items[pos].let { item ->
            val weatherInfo = asWeather(item).item

            with(holder.itemView)
            {
                findViewById<TextView>(R.id.txtvDescription).text = weatherInfo.text
                // Each image and the temperature are set only when present; a null field skips its
                // view.
                weatherInfo.icon?.let {
                    findViewById<ImageView>(R.id.imgvWeatherStatus).setImageResource(it)
                }
                weatherInfo.weatherIcon?.let {
                    findViewById<ImageView>(R.id.imgvWeatherIcon).setImageResource(it)
                }
                weatherInfo.temperature?.let {
                    // Formats a whole temperature with a degree sign, e.g. 12 gives "12°".
                    findViewById<TextView>(R.id.txtvDegrees).text = String.format("%d\u00b0", it)
                }
            }
        }
    }

    private fun bindRoute(pos: Int, holder: RecyclerView.ViewHolder) {
        val route = asRoute(items[pos]).item

        with(holder.itemView)
        {
            findViewById<ImageView>(R.id.routeWarning).visibility =
                if (route.disruptionActive) View.VISIBLE else View.GONE

            findViewById<CustomFontTextView>(R.id.routeTitle).text = route.name

            // The distance is cleared first, so a recycled holder never shows the previous route's
            // distance when this one has none.
            findViewById<CustomFontTextView>(R.id.distance).text = ""
            route.distance?.let { distance ->
                val meters = distance.toInt()
                findViewById<CustomFontTextView>(R.id.distance).text = "($meters" + "m)"
            }
            val txtvTimes = arrayOf(
                findViewById<CustomFontTextView>(R.id.txtvTime1),
                findViewById<CustomFontTextView>(R.id.txtvTime2),
                findViewById<CustomFontTextView>(R.id.txtvTime3)
            )

            val txtvMinutes = arrayOf(
                findViewById<CustomFontTextView>(R.id.txtvTime1Min),
                findViewById<CustomFontTextView>(R.id.txtvTime2Min),
                findViewById<CustomFontTextView>(R.id.txtvTime3Min)
            )

            // This clears times and "min" labels left over from a recycled holder. A route with
            // fewer than three departures leaves its trailing slots empty.
            (txtvTimes + txtvMinutes).forEach {
                it.text = ""
            }

            val firstDeparture = route.departures.firstOrNull()
            // Uses INVISIBLE rather than GONE, so the badge keeps its space and the row layout
            // does not shift.
            findViewById<RouteNumberView>(R.id.routeNumber).visibility =
                if (firstDeparture != null) View.VISIBLE else View.INVISIBLE
            if (firstDeparture != null) {
                findViewById<RouteNumberView>(R.id.routeNumber).setRoute(firstDeparture.route)
                findViewById<CustomFontTextView>(R.id.routeType).apply {
                    setText(TripModeUtils.getModeNameResource(firstDeparture.routeType))
                }
                findViewById<CustomFontTextView>(R.id.subTitle).apply {
                    text = context.getString(R.string.direction_to, firstDeparture.headSign)
                }
            } else {
                findViewById<CustomFontTextView>(R.id.routeType).apply {
                    text = ""
                }
                findViewById<CustomFontTextView>(R.id.subTitle).apply {
                    text = ""
                }
            }

            // Fills one slot per departure; any slot without a departure stays empty because it
            // was cleared above.
            route.departures.forEachIndexed { index, departure ->

                fillDepartureTime(txtvTimes[index], departure)

                val txtvParam = txtvTimes[index].layoutParams

                // When the time reads as the "now" string, the time field takes the full width and
                // its "min" label stays empty; otherwise it wraps its text and the label shows the
                // minutes suffix.
                txtvMinutes[index].text = if (txtvTimes[index].text != context.getString(R.string.now)) {
                    txtvParam.width = WRAP_CONTENT
                    context.getString(R.string.minutes)
                } else {
                    txtvParam.width = MATCH_PARENT
                    ""
                }

                txtvTimes[index].layoutParams = txtvParam

                // only the first MAX_TIMES departures are shown
                if (index >= MAX_TIMES - 1)
                    // This `return` leaves `bindRoute` itself, not just the lambda. With five
                    // departures, indices 0, 1 and 2 are filled and the loop ends before index 3,
                    // which would be past the three slots.
                    return
            }
        }
    }

    /**
     * A missing scheduled time is passed on as 0; the real-time value and both schedule
     * relationships go to `TimeUtils` unchanged.
     */
    private fun fillDepartureTime(txtvTime: TextView, departure: DepartureInfo) {
        TimeUtils.fillTimeUntil(
            txtvTime,
            departure.departureTime ?: 0, departure.realTimeDepartureTime, departure.stopTimeScheduleRelationship,
            departure.tripScheduleRelationship, false
        )
    }

    private fun bindStop(position: Int, holder: RecyclerView.ViewHolder) {
        asStop(items[position]).item.let { stop ->
            with(holder.itemView) {
                val warning = findViewById<ImageView>(R.id.stopWarning)

                warning.visibility =
                    if (stop.disruptionActive)
                        View.VISIBLE
                    else
                        View.GONE

                findViewById<CustomFontTextView>(R.id.title).text = stop.name

                // At 1000 m or more the distance shows in km with one decimal, in the default
                // locale's format: 1234 gives "1.2 km". Below that it shows whole meters in
                // brackets: 850 gives "(850m)".
                if (stop.distance == null) {
                    findViewById<CustomFontTextView>(R.id.distance).text = ""
                } else {
                    findViewById<CustomFontTextView>(R.id.distance).text = when {
                        stop.distance!!.toInt() >= 1000 -> String.format("%.1f km", stop.distance!!.toInt().toFloat() / 1000)
                        else -> "(" + stop.distance!!.toInt() + "m)"
                    }
                }

                findViewById<RouteNumbersView>(R.id.lineNumbers).apply {
                    setRoutes(stop.routes)
                }

                val txtvTimes = arrayOf(
                    findViewById<CustomFontTextView>(R.id.stopSearchTime1),
                    findViewById<CustomFontTextView>(R.id.stopSearchTime2),
                    findViewById<CustomFontTextView>(R.id.stopSearchTime3)
                )

                val txtvMinutes = arrayOf(
                    findViewById<CustomFontTextView>(R.id.stopSearchTime1Min),
                    findViewById<CustomFontTextView>(R.id.stopSearchTime2Min),
                    findViewById<CustomFontTextView>(R.id.stopSearchTime3Min)
                )

                // Every slot is reset before filling, so leftover times from a recycled holder
                // cannot remain in unused slots.
                txtvTimes.forEach { txtvTime ->
                    TimeUtils.resetField(txtvTime)
                }
                txtvMinutes.forEach { it.text = "" }

                // clear dynamically added view's!
                findViewById<LinearLayout>(R.id.routeNumberModalityViewLayout).removeAllViews()

                // Loops over all three slots, not over the departures, so one badge is added per
                // slot even when the stop has fewer departures.
                txtvTimes.forEachIndexed { index, txtvTime ->

                    val departure = stop.departures.getOrNull(index)

                    val routeNumberView = findViewById<LinearLayout>(R.id.routeNumberModalityViewLayout)
                    // With no departure the badge is added but kept invisible, so the slots stay
                    // lined up.
                    addRouteNumberView(routeNumberView, departure?.route)

                    if (departure != null) {
                        fillDepartureTime(txtvTime, departure)

                        val txtvParam = txtvTime.layoutParams

                        txtvMinutes[index].text = if (txtvTime.text != context.getString(R.string.now)) {
                            txtvParam.width = WRAP_CONTENT
                            context.getString(R.string.minutes)
                        } else {
                            txtvParam.width = MATCH_PARENT
                            ""
                        }

                        txtvTime.layoutParams = txtvParam
                    }

                    // The slot array has exactly `MAX_TIMES` entries, so this `return` is reached
                    // at the last index and ends `bindStop`.
                    if (index >= MAX_TIMES - 1)
                        return
                }
            }
        }
    }

    private fun addRouteNumberView(routeNumberView: LinearLayout, route: RouteInterface?) {
        // A fresh badge is inflated on every call; `bindStop` removes earlier ones before calling
        // this.
        val modalityView = routeNumberView.inflate(R.layout.modality_number)
        routeNumberView.addView(modalityView)
        modalityView.let {
            // The cast requires the parent to be a LinearLayout, which the parameter type ensures.
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = WRAP_CONTENT
            // Adds a 2 dp top margin, converted to pixels, above each stacked badge.
            layoutParams.topMargin = 2.toPx
            it.layoutParams = layoutParams
            it.visibility = if (route == null) View.INVISIBLE else View.VISIBLE
            // The route is passed on even when null; the badge is hidden in that case.
            it.findViewById<RouteNumberView>(R.id.modalityTextView).setRoute(route)
        }
    }

    private fun bindHeader(position: Int, holder: RecyclerView.ViewHolder) {
        items[position].let { item ->
            val header = asHeader(item)
            holder.itemView.let {
                it.findViewById<CustomFontTextView>(R.id.headerText).text = header.text
                // The spinner appears only while the header's `showBusy` flag is set.
                it.findViewById<ProgressBar>(R.id.busySpinner).visibility =
                    if (header.showBusy) View.VISIBLE else View.GONE
            }
        }
    }

    fun updateItems(newItems: List<DepartureTimeModel>) {
        items = newItems
        // Rebinds every visible row, since no per-item change is computed.
        notifyDataSetChanged()
    }
}

/**
 * Unchecked casts: each throws ClassCastException when the item is not of the named class.
 */
internal fun asHeader(item: DepartureTimeModel): Header = item as Header

internal fun asStop(item: DepartureTimeModel): Stop = item as Stop

internal fun asTransfer(item: DepartureTimeModel): Transfer = item as Transfer

internal fun asWeather(item: DepartureTimeModel): Weather = item as Weather

internal fun asRoute(item: DepartureTimeModel): Route = item as Route

internal fun asHeadline(item: DepartureTimeModel): Headline = item as Headline

internal fun asBike(item: DepartureTimeModel): Bike = item as Bike

/**
 * Joins the offer's operator types into one readable list and adds the around-me text after it.
 */
fun Context.constructBikesMopedsWatertaxiAroundText(item: BikeInfo): String {
    val context = this
    // Returns early because the capitalising step below reads the first character, which an empty
    // builder does not have.
    if (item.operatorTypes.isEmpty())
       return ""
    val stringBuilder = StringBuilder()
    for (i in 0..item.operatorTypes.size - 1) {
        val operatorType = item.operatorTypes[i]
        // Unknown operator types fall back to the bicycles text.
        val text = when (operatorType) {
            "bicycle" -> {
                context.getString(R.string.bicycles)
            }
            "moped" -> {
                context.getString(R.string.mopeds)
            }
            "watertaxi" -> {
                context.getString(R.string.watertaxi)
            }
            else -> {
                context.getString(R.string.bicycles)
            }
        }

        stringBuilder.append(text)
        // The separator depends on how far `i` is from the end. For texts A, B, C, " and " follows
        // the second-to-last (B) and ", " follows earlier ones (A), giving "A, B and C". Two types
        // give "A and B", one gives "A".
        if (i == item.operatorTypes.size - 2) {
            stringBuilder.append(" ${context.getString(R.string.and)} ")
        }
        else
            if (i < item.operatorTypes.size - 1){
                stringBuilder.append(", ")
            }
    }
    // Only the first character is capitalised, using the default locale; the rest of the text
    // keeps the case of the resource strings.
    val firstCharOToUpperCase = stringBuilder.substring(0,1).uppercase(Locale.getDefault()) + stringBuilder.substring(1)
    // The result ends with a space after the around-me text.
    return "$firstCharOToUpperCase ${context.getString(R.string.header_around_me) } "
}
