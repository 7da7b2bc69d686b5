/*
 * Lays out one RouteNumberView badge per route in a wrapping row layout with 2dp row spacing.
 * setRoutes and setRoutesInterface replace the stored list and rebuild every child view from it,
 * so repeated calls do not pile up badges.
 */
package nl.selvoto.travelguide.ui.view

import android.content.Context
import android.util.AttributeSet
import com.nex3z.flowlayout.FlowLayout
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.inflate
import nl.selvoto.travelguide.extensions.toPx
import nl.selvoto.travelguide.model.RouteInterface

class RouteNumbersView : FlowLayout {

    private val routes = mutableListOf<RouteInterface>()

    constructor(context: Context) : super(context){
        initRowSpacing()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initRowSpacing()
    }

    fun initRowSpacing(){
        rowSpacing = 2.toPx.toFloat()
    }

    // Has no effect on this view.
    fun setCheckDoubleNumbers(checkDoubleNumbers: Boolean) {}

    // Has no effect on this view.
    fun setTextColor(color: Int) {}

    fun getRoutes(): List<RouteInterface> {
        return routes
    }

    fun setRoutes(routes: List<RouteInterface>) {
        setRoutesInterface(routes)
    }

    fun setRoutesInterface(routes: List<RouteInterface>?) {
        this.routes.clear()
        // A null list becomes an empty one, and null entries are dropped.
        this.routes.addAll(routes?.filterNotNull() ?: emptyList())
        removeAllViews()
        this.routes.forEach { route ->
            val shortName = route.getShortName()
            // Routes with a null or empty short name stay in getRoutes but get no badge.
            if (!shortName.isNullOrEmpty()) {
                val view = inflate(R.layout.modality_number)
                view.layoutParams.width = LayoutParams.WRAP_CONTENT
                (view.layoutParams as MarginLayoutParams).rightMargin = 4.toPx
                addView(view)
                view.findViewById<RouteNumberView>(R.id.modalityTextView).setRoute(route)
            }
        }
        invalidate()
    }
}
