/*
 * Binds a flex-planner banner row in a RecyclerView: two fixed headers, an optional remark, the
 * departure and destination, and a reserve marker. A row click passes the item's order URL to an
 * optional listener. When the item is null, departure and destination are cleared and the marker
 * is hidden.
 */
package nl.selvoto.travelguide.planner

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.model.newapi.planner.FlexPlanner

class FlexItineraryViewHolder(
    parent: ViewGroup,
    val clickListener: OnFlexPlannerItemClickedListener? = null
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.planner_flex_banner, parent, false)) {


    @SuppressLint("SetTextI18n")
    fun bind(item: FlexPlanner?) {

        // Android N and later take the HTML mode flag, and older releases use the single-argument
        // form. Headers are upper-cased in the default locale before they are parsed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemView.findViewById<TextView>(R.id.flexHeader).text = Html.fromHtml(itemView.context.getString(R.string.planner_flex_header).toUpperCase(), Html.FROM_HTML_MODE_LEGACY)
            itemView.findViewById<TextView>(R.id.flexOtherHeader).text = Html.fromHtml(itemView.context.getString(R.string.planner_other_header).toUpperCase(), Html.FROM_HTML_MODE_LEGACY)
            // When remarks are null or empty, the remark view is not touched and keeps whatever
            // text it already had.
            if(!TextUtils.isEmpty(item?.remarks)){
                itemView.findViewById<TextView>(R.id.flexRemark).text = Html.fromHtml(item?.remarks, Html.FROM_HTML_MODE_LEGACY) ?: ""
            }
        } else {
            itemView.findViewById<TextView>(R.id.flexHeader).text = Html.fromHtml(itemView.context.getString(R.string.planner_flex_header).toUpperCase())
            itemView.findViewById<TextView>(R.id.flexOtherHeader).text = Html.fromHtml(itemView.context.getString(R.string.planner_other_header).toUpperCase())
            if(!TextUtils.isEmpty(item?.remarks)){
                itemView.findViewById<TextView>(R.id.flexRemark).text = Html.fromHtml(item?.remarks) ?: ""
            }
        }

        itemView.findViewById<TextView>(R.id.flexDeparture).text = item?.departure
        itemView.findViewById<TextView>(R.id.flexDestination).text = item?.destination
        itemView.findViewById<TextView>(R.id.flexReserve).visibility =
            if (item?.tripAvailable == true) View.VISIBLE else View.INVISIBLE


        if (clickListener != null) {
            itemView.setOnClickListener {
                // The URL is null when the item or its orderUrl is null.
                clickListener.onClicked(item?.orderUrl)
            }
        }
    }

    interface OnFlexPlannerItemClickedListener {
        fun onClicked(url: String?)
    }
}
