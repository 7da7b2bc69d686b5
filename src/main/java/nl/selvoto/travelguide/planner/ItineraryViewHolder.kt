/*
 * Fills one itinerary row of a RecyclerView list with its start and end time, transfer count,
 * duration, a strip of mode icons and route labels, an e-ticket cost label, an occupancy icon and
 * a fare. bind drives everything: it flattens the legs, calls bindTimeText for the first leg's
 * start and the last leg's end, then addLegModalities, whose result decides whether the e-ticket
 * label shows. The shared TravelguideConfig instance supplies the agency names matched against
 * each leg and the web-ticket switch. Clicks report the holder's adapter position to an optional
 * listener.
 */
package nl.selvoto.travelguide.planner

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.itinerary_list_item.view.*
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.extensions.toPx
import nl.selvoto.travelguide.model.newapi.planner.ItinerariesItem
import nl.selvoto.travelguide.model.newapi.planner.LegsItem
import nl.selvoto.travelguide.util.ItineraryUtils
import nl.selvoto.travelguide.util.LineNumberUtils
import nl.selvoto.travelguide.util.TimeUtils
import nl.selvoto.travelguide.util.TripModeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**

Every viewholder of every itinerary header contains the following:

From time: time of the first leg
To time: time of the last leg
Duration of the itinerary (diff between From and To time)
ENGLISH: Amount of transfer. GERMAN: Anzahl der Umstiege.
Transport modality icons of all the legs
Price

 */
class ItineraryViewHolder(parent: ViewGroup, clickListener: ((position: Int) -> Unit)? = null) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.itinerary_list_item, parent, false)) {

    /**
     * A 24-hour pattern without a leading zero on the hour, so 9:05 rather than 09:05. It is
     * reused for every time bindTimeText writes.
     */
    private val timeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
    private val travelguideConfig = TravelguideConfig.getInstance()

    init {

        // With no listener the row gets no click handler at all.
        clickListener?.let { listener ->
            itemView.setOnClickListener { notifyItemClicked(listener, this, it) }
        }
    }

    private fun notifyItemClicked(listener: (position: Int) -> Unit, holder: ItineraryViewHolder, view: View) {
        // The position is read at click time, not at bind time, so it follows later moves in the
        // adapter. RecyclerView reports NO_POSITION (-1) while the holder is being removed.
        listener.invoke(holder.adapterPosition)
    }

    fun addLegModalities(view: View, legs: List<LegsItem>): Boolean{

        // Holders are recycled, so the icons and labels from the previous itinerary must be
        // dropped first or the strip would keep growing.
        view.llModalityNumbers.removeAllViews()
        // Becomes true when any leg's agencyId equals the configured agencyName or agencyLongName.
        // bind uses it to show the e-ticket label.
        var tickedExist = false

        for(leg in legs) {

            //Mode
            val modeIconId = TripModeUtils.getModeIconResource(leg.mode)
            if (modeIconId != null) {
                val imageView = ImageView(view.context)
                imageView.layoutParams = LinearLayout.LayoutParams(16.toPx, 16.toPx)
                imageView.scaleType =  ImageView.ScaleType.CENTER_INSIDE
                imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.theme_color_main), PorterDuff.Mode.SRC_IN)
                imageView.setImageResource(modeIconId)

                view.llModalityNumbers.addView(imageView)
            }

            if (leg.routeShortName?.isNotEmpty() == true) {
                //create leg info
                val textView = TextView(view.context)
                textView.setBackgroundResource(R.drawable.number_background_grey)
                textView.textSize = 14f
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                textView.gravity = Gravity.CENTER
                textView.setPadding(4.toPx, 2.toPx, 4.toPx, 2.toPx)

                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.marginStart = 4.toPx
                // Only the final leg gets a 16dp end margin, which pads the end of the strip. The
                // leg's place is looked up with indexOf.
                params.marginEnd = if (legs.indexOf(leg) == (legs.size-1)) 16.toPx else 0
                textView.layoutParams = params

                // The shortened name gets one more replacement: the "Intercity direct" result is
                // cut to "ic direct" to save width.
                var shortRouteName = LineNumberUtils.shortenRailName(view.context.resources, leg.routeShortName)
                if (shortRouteName == "Intercity direct") {
                    shortRouteName = "ic direct"
                }

                textView.text = shortRouteName

                view.llModalityNumbers.addView(textView)
            } else {
                // Legs without a route name only get a small bottom-aligned number for walk,
                // bicycle and moped modes, including the private variants, and only when a
                // duration is known. Other modes show just their icon.
                if(leg.duration != null && (leg.mode == "WALK" || leg.mode == "BICYCLE" || leg.mode == "PRIVATEBICYCLE" || leg.mode == "MOPED" || leg.mode == "PRIVATEMOPED")){
                    val textView = TextView(view.context)
                    textView.textSize = 10f
                    textView.setTextColor(textView.resources.getColor(R.color.text_color_dark))
                    textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    textView.gravity = Gravity.BOTTOM

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.BOTTOM
                    params.marginStart = 4.toPx
                    params.marginEnd = if (legs.indexOf(leg) == (legs.size-1)) 16.toPx else 0
                    textView.layoutParams = params

                    // The label is the leg's duration divided by 60.
                    textView.text = (leg.duration / 60).toString()

                    view.llModalityNumbers.addView(textView)

                }
            }

            // A hook image goes between consecutive legs but not after the last one. So three legs
            // give two hooks.
            if (legs.indexOf(leg) != (legs.size-1)) {
                val imageView = ImageView(view.context)
                val params = LinearLayout.LayoutParams(9.toPx, 9.toPx)
                params.setMargins(6.toPx, 0, 6.toPx, 0)
                imageView.layoutParams = params
                imageView.scaleType =  ImageView.ScaleType.CENTER_INSIDE
                imageView.setImageResource(R.drawable.leg_hook)

                view.llModalityNumbers.addView(imageView)
            }

            // The loop is not stopped on a match, because every leg's views still have to be
            // built.
            if (travelguideConfig.agencyName == leg.agencyId || travelguideConfig.agencyLongName == leg.agencyId) {
                tickedExist = true
            }

        }

        return tickedExist
    }

    /**
     * Picks one of three looks. A cancellation shows the scheduled time struck through in the
     * realtime color. An "Offset" state with a known realtime shows that realtime in the realtime
     * color. Anything else uses dark text and the realtime when it is known, or the stored time
     * otherwise. A realtime of 0 counts as unknown, which matches the 0L bind passes when a value
     * is missing.
     */
    fun bindTimeText(view: TextView, cancellation: String?, realtime: Long?, stored: Long, cancelled:Boolean) {

        //set fromTime/toTime value
        if(cancelled || "Cancelled" == cancellation) {
            view.setTextColor(ContextCompat.getColor(itemView.context, R.color.realtime_color))
            // OR-ing keeps the existing paint flags and adds the strike-through.
            view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            view.text = timeFormat.format(Date(stored))
        } else if("Offset" == cancellation && realtime != null && realtime != 0L) {
            view.setTextColor(ContextCompat.getColor(itemView.context, R.color.realtime_color))
            // Assigning the flags outright clears any strike-through left on this recycled view by
            // an earlier cancelled itinerary.
            view.paintFlags = Paint.ANTI_ALIAS_FLAG
            val dateRealtime = Date(realtime)
            view.text = timeFormat.format(dateRealtime)
        } else {
            //DEFAULT

            view.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_dark))
            view.paintFlags = Paint.ANTI_ALIAS_FLAG

            val date = Date(if (realtime != null && realtime != 0L) realtime else stored)
            view.text = timeFormat.format(date)

        }
    }

    /**
     * Does nothing for a null itinerary, so the row keeps whatever it showed before. Otherwise it
     * fills every field from the legs, fare, occupancy and realtime info.
     */
    @SuppressLint("SetTextI18n")
    fun bind(itinerary: ItinerariesItem?) {

        itinerary?.let {

            // A null list and null entries are dropped. With no legs left, firstLeg and lastLeg
            // are null and the time fields fall back to 0L.
            val legs = it.legs?.filterNotNull().orEmpty()
            val firstLeg = legs.firstOrNull()
            val lastLeg =  legs.lastOrNull()

            //Path modality
            val busTrainLegs = legs.filter { l -> l.routeShortName?.isNotEmpty() == true }
            // Transfers are the legs that have a route name, minus one, floored at zero. For
            // example, walk, bus, train, walk gives two transit legs and so one transfer. Only
            // walking gives 0.
            val localTransitiontimes = (busTrainLegs.size - 1).coerceAtLeast(0)

            //from time
            bindTimeText(itemView.findViewById<CustomFontTextView>(R.id.fromTime), firstLeg?.from?.realtimeState, firstLeg?.realtimeStartTime ?: 0L, firstLeg?.startTime ?: 0L, false)

            //to time
            bindTimeText(itemView.findViewById<CustomFontTextView>(R.id.toTime), lastLeg?.to?.realtimeState, lastLeg?.realtimeEndTime ?: 0L, lastLeg?.endTime ?: 0L, false)

            //transfer times
            itemView.txtvTransferTimes.text = localTransitiontimes.toString()

            //duration
            val legLatestStop = lastLeg?.endTime
            val legFirstStop = firstLeg?.startTime
            // Duration uses the scheduled start and end, not the realtime values, and is only
            // written when both exist.
            if(legLatestStop != null && legFirstStop != null) {

                //set duration
                itemView.findViewById<CustomFontTextView>(R.id.txtvDuration).text = TimeUtils.getHourMinuteDifferenceString(legFirstStop, legLatestStop)
            }

            //ETICKET COSTS
            val eTicketExist = this.addLegModalities(itemView, legs)

            // The label needs both a leg from the configured agency and web-ticket support in the
            // config.
            if (eTicketExist && travelguideConfig.hasWebTicketSupport()) {
                itemView.txtvEticketCosts.visibility = View.VISIBLE
            } else {
                itemView.txtvEticketCosts.visibility = View.GONE
            }
            itemView.txtvEticketCosts.text = itemView.context.getString(R.string.web_ticket_cost)

            //occupancy
            itemView.findViewById<ImageView>(R.id.occupancy).setImageResource(ItineraryUtils.getDrawableForOccupancy(it.occupancy, null))

            //cost
            // Cleared first, as a recycled row may still show another itinerary's price. Fares are
            // in euro cents, shown in the device's number format.
            itemView.findViewById<CustomFontTextView>(R.id.txtvCosts).text = null
            // Cents are turned into whole currency units before formatting, so 1250 becomes 12.5.
            // With no regular fare the field stays cleared.
            it.fare?.fareDetails?.regular?.cents?.let { cents ->
                itemView.findViewById<CustomFontTextView>(R.id.txtvCosts).text = ItineraryUtils.getFareFormat().format(cents.toDouble() / 100)
            }

            //strike through if cancellations exist
            if(it.realtimeInfo != null) {
                // bind always passes cancelled=false to bindTimeText, so this is where
                // itinerary-wide cancellations strike through both times. Without realtimeInfo,
                // the state set by bindTimeText is left as it is.
                itemView.findViewById<CustomFontTextView>(R.id.fromTime).setStrikeThrough(it.hasCancellations())
                itemView.findViewById<CustomFontTextView>(R.id.toTime).setStrikeThrough(it.hasCancellations())
            }
        }

    }
}
