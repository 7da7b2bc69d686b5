/*
 * Shows transfer candidates as rows of line number and departure time, with any delay in red.
 * Tapping a row passes its TransferItem to onItemSelected. The list is fixed at construction.
 */
package nl.selvoto.travelguide.stop

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.toViewHolder

class TransferOptionsAdapter(val items: List<TransferItem>, val onItemSelected: (transferItem: TransferItem) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.busNumber).text = item.busNumber
            // The time and delay are joined into one HTML string, so the delay alone is red. An
            // empty delay leaves only the time.
            findViewById<TextView>(R.id.time).text = HtmlCompat.fromHtml(
                item.time + "<font color='#ff0000'>" + item.delay + "</font>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // toViewHolder supplies the tapped position, which is mapped back to the item in items.
        return parent.toViewHolder(R.layout.request_transfer_option_item, {
            position -> onItemSelected(items[position])
        })
    }

}
