/*
 * Shows a route's short name as a small padded badge. setRoute stores the route, sets the text and
 * picks the colors. When the route gives neither color, it uses the default badge drawable with
 * theme-colored text. Otherwise it reads hex values from the route, falls back to theme-main and
 * white, and writes them into the number_background drawable.
 */
package nl.selvoto.travelguide.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.extensions.toPx
import nl.selvoto.travelguide.model.RouteInterface

class RouteNumberView : AppCompatTextView {

    private var route: RouteInterface? = null

    constructor(context: Context) : super(context) {
        initPadding()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPadding()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPadding()
    }

    fun initPadding() {
        setPadding(4.toPx, 1.toPx, 4.toPx, 1.toPx)
    }

    fun getRoute(): RouteInterface {
        return route as RouteInterface
    }

    fun setRoute(route: RouteInterface?) {
        // A null route is ignored, so the earlier route, text and colors stay.
        if (route == null) return

        this.route = route
        text = route.getShortName()

        if (route.getTextColor() == null && route.getColor() == null) {
            setBackgroundResource(R.drawable.number_background_default)
            setTextColor(ContextCompat.getColor(context, R.color.theme_color_main))
        } else {
            // The route's colors come without a leading hash, so "1E90FF" becomes "#1E90FF";
            // parseColor throws IllegalArgumentException for text it cannot read.
            val backgroundColor = route.getColor()?.let { Color.parseColor("#$it") } ?: ContextCompat.getColor(context, R.color.theme_color_main)
            val textColor = route.getTextColor()?.let { Color.parseColor("#$it") } ?: ContextCompat.getColor(context, android.R.color.white)
            setTextColor(textColor)
            setBackgroundResource(R.drawable.number_background)
            // The drawable is recolored in place by its type; any other drawable type keeps the
            // colors from the resource.
            val currentDrawable = background
            when (currentDrawable) {
                is ShapeDrawable -> currentDrawable.paint.color = backgroundColor
                is GradientDrawable -> {
                    currentDrawable.setColor(backgroundColor)
                    // The stroke gets the fill color, so the border does not show as a separate
                    // color.
                    currentDrawable.setStroke(1.toPx, backgroundColor)
                }
                is ColorDrawable -> currentDrawable.color = backgroundColor
            }
        }

        invalidate()
    }
}
