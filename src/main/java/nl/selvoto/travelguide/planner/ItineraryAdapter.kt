/*
 * Feeds a RecyclerView with planner itineraries, optionally preceded by one flex banner row. View
 * type 0 is the banner at position 0 and exists only while flexItem is set. View type 1 is an
 * itinerary, and its adapter position is shifted by one while the banner is present. setItems,
 * setFlexItem and clear each lead to notifyDataSetChanged, so the whole list is rebound after any
 * change.
 */
package nl.selvoto.travelguide.planner

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import nl.selvoto.travelguide.model.newapi.planner.FlexPlanner
import nl.selvoto.travelguide.model.newapi.planner.ItinerariesItem

/**
 * Adapter for planner itineraries, optionally headed by a flex banner.
 */
class ItineraryAdapter(val clickListener: (Int) -> Unit, private val flexClickListener: FlexItineraryViewHolder.OnFlexPlannerItemClickedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setEmptyView(view: View) {}

    fun setOnEasyItemClickListener(fragment: Fragment){

    }

    fun getData(): List<Any> {
        return listOf()
    }

    fun setData(something: List<Any?>) {
    }

    private var items = listOf<ItinerariesItem>()
    private var flexItem : FlexPlanner? = null

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && flexItem != null) 0
        else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With a banner and three itineraries the count is 4, and position 2 binds items[1].
        // Without a banner, positions map directly.
        val positionActual = if(flexItem != null) position - 1 else position
        when (holder.itemViewType) {
            0 -> (holder as FlexItineraryViewHolder).bind(flexItem)
            1 -> (holder as ItineraryViewHolder).bind(items[positionActual])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> FlexItineraryViewHolder(parent, flexClickListener)
            1 -> ItineraryViewHolder(parent) { index ->
                clickListener.invoke(if(flexItem != null) index - 1 else index)
            }
            else -> {
                throw IllegalArgumentException("not supported viewtype!")
            }
        }
    }

    override fun getItemCount(): Int {
        return if (flexItem != null) items.size + 1 else items.size
    }

    /**
     * Sets the list of regular itineraries
     */
    fun setItems(items: List<ItinerariesItem>?){
        this.items = items.orEmpty()
        notifyDataSetChanged()
    }

    fun setFlexItem(item: FlexPlanner) : Boolean{
        val itineraries = item.result?.plan?.itineraries

        // A banner is accepted only when its plan has at least one itinerary. Otherwise the
        // previous flexItem is kept and false is returned.
        if(!itineraries.isNullOrEmpty()) {
            flexItem = item
            notifyDataSetChanged()
            return true
        }

        return false
    }

    fun clear(){
        flexItem = null
        setItems(listOf())
    }

    fun checkEmptyView() {
        //dummy
    }

}
