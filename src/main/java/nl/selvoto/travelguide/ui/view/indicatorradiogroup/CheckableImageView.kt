/*
 * An ImageView that keeps a checked flag and shows it as the state_checked drawable state, so
 * selectors and tint lists on it follow the flag; RadioIndicatorButton uses one as its icon.
 */
package nl.selvoto.travelguide.ui.view.indicatorradiogroup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class CheckableImageView : ImageView, Checkable {

    private var checked = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun drawableStateChanged() {

        super.drawableStateChanged()
        invalidate()
    }

    override fun isChecked(): Boolean = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {

        // One extra slot is asked for so state_checked can be merged into the array without
        // running out of room.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }

        return drawableState
    }

    override fun setChecked(checked: Boolean) {

        // Setting the same value does nothing, so the drawable state is rebuilt only on a real
        // change.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {

        isChecked = !checked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
