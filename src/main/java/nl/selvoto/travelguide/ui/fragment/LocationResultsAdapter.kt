/*
 * Feeds a RecyclerView a list that mixes header rows and place rows. Assigning locations drops
 * places without details, logs each dropped place and refreshes the whole list. getItemViewType
 * returns each item's type constant; onCreateViewHolder maps it to a layout, and onBindViewHolder
 * fills the row after checking the item's class. Clicks are resolved by position against the
 * current list and passed to onItemClick only for place rows.
 */
package nl.selvoto.travelguide.ui.fragment

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.setHumanReadableTransportType
import nl.selvoto.travelguide.extensions.setModalityIcon
import nl.selvoto.travelguide.extensions.toViewHolder
import nl.selvoto.travelguide.model.GooglePlace
import nl.selvoto.travelguide.util.GooglePlaceUtils
import timber.log.Timber

// Adapter for showing a list of locations in the RecyclerView.
class LocationResultsAdapter(
    val onItemClick: (GooglePlace) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each subclass fixes its view type through the constructor, so an item's type always matches
     * its class.
     */
    sealed class Item(val type: Int)
    class GooglePlaceItem(val googlePlace: GooglePlace) : Item(TYPE_ITEM)
    class Header(val text: String) : Item(TYPE_HEADER)

    var locations: List<Item> = listOf()
        set(value) {
            // Places without details have no coordinates; they are reported and left out.
            field = value.filter {
                // Headers always pass. A place passes only when getGooglePlaceDetails is non-null.
                val checkCoordinates = it !is GooglePlaceItem || it.googlePlace.getGooglePlaceDetails() != null
                if (!checkCoordinates && it is GooglePlaceItem) {
                    // The whole incoming list is serialized, not just the dropped place, and this
                    // is repeated for each place that is dropped.
                    val json = Gson().toJson(value)
                    Timber.d("no coordinates: $json")
                    FirebaseCrashlytics.getInstance().log(json)

                    val exception = IllegalStateException("No coordinates for ${it.googlePlace.mMainText} (${it.googlePlace.getPlaceId()})")
                    Timber.e(exception)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }

                checkCoordinates
            }

            /**
             * The filtered list replaces the old one wholesale, so every row is rebound rather
             * than animated individually.
             */
            notifyDataSetChanged()
        }

    override fun getItemCount() = locations.size

    override fun getItemViewType(position: Int) = locations[position].type

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = locations[position]

        if (item is Header) {
            viewHolder.itemView.findViewById<CustomFontTextView>(R.id.headerText).text = item.text
        } else if (item is GooglePlaceItem) {
            val googlePlace = item.googlePlace
            val line1: CharSequence?
            val line2: CharSequence?

            val itemView = viewHolder.itemView

            // A non-empty main text is used as the name, with the description as the city line.
            // Otherwise GooglePlaceUtils.splitTitleAndSubtitle fills both builders from the place.
            if (!googlePlace.getMainText().isNullOrEmpty()) {
                line1 = googlePlace.getMainText()
                line2 = googlePlace.mDescription

                itemView.findViewById<CustomFontTextView>(R.id.name).text = line1
                itemView.findViewById<CustomFontTextView>(R.id.city).text = line2
            } else {
                val line1Builder = StringBuilder()
                val line2Builder = StringBuilder()
                GooglePlaceUtils.splitTitleAndSubtitle(googlePlace, line1Builder, line2Builder)
                line1 = line1Builder.toString()
                line2 = line2Builder.toString()

                itemView.findViewById<CustomFontTextView>(R.id.name).text = line1
                itemView.findViewById<CustomFontTextView>(R.id.city).text = line2
            }

            // The type label and the icon both come from googlePlace.type, whichever way the text
            // lines were chosen.
            itemView.findViewById<CustomFontTextView>(R.id.type).setHumanReadableTransportType(googlePlace.type)
            itemView.findViewById<ImageView>(R.id.icon).setModalityIcon(
                googlePlace.type
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_HEADER gets the place layout. The click lambda reads
        // locations when the click happens, so it sees the current list, and header clicks are
        // ignored.
        return parent.toViewHolder(
            if (viewType == TYPE_HEADER) R.layout.list_header_view
            else R.layout.location_list_item,
            { position: Int ->
                val item = locations[position]
                if (item is GooglePlaceItem) {
                    onItemClick(item.googlePlace)
                }
            }
        )
    }

    companion object {
        /**
         * These values are what getItemViewType returns and what onCreateViewHolder compares
         * against.
         */
        const val TYPE_ITEM = 1
        const val TYPE_HEADER = 2
    }
}
