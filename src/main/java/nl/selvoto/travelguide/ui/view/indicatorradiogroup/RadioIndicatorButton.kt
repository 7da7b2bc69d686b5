/*
 * Builds a checkable button from its own inflated layout with an icon, keeps a checked flag and
 * shows it as the state_checked drawable state. Each change of the flag goes first to Checkable
 * direct children, then to every registered listener, then to the drawable state. A click can only
 * check the button; unchecking is left to setChecked callers such as IndicatorRadioGroup's
 * tracker, which adds itself as a listener.
 */
package nl.selvoto.travelguide.ui.view.indicatorradiogroup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import nl.selvoto.travelguide.R

/**
 * Wrapper to be used with [IndicatorRadioGroup]s
 *
 * @property checked Whether the element is checked
 *
 * @property checkChangeListeners
 * List of [OnCheckedChangeListener]s to be invoked when [setChecked]
 * is called
 */
open class RadioIndicatorButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private var checked = false

    private val checkChangeListeners: MutableList<OnCheckedChangeListener> =
        mutableListOf()

    fun addOnCheckChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        // Duplicates are not checked, so a listener added twice is called twice per change; remove
        // drops one occurrence.
        checkChangeListeners.add(onCheckedChangeListener)
    }

    override fun isChecked(): Boolean = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {

        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (isChecked) View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)

        return drawableState
    }

    override fun performClick(): Boolean {

        // Don't change checked state if view is currently checked
        if (isChecked) return false

        // A checked button has already returned above, so toggle here always turns the flag on
        // before super runs the click listener.
        toggle()

        return super.performClick()
    }

    fun removeOnCheckChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        checkChangeListeners.remove(onCheckedChangeListener)
    }

    override fun setChecked(checked: Boolean) {

        if (this.checked != checked) {
            this.checked = checked

            // `Checkable` children widgets
            children.filterIsInstance<Checkable>().forEach { it.isChecked = checked }

            // Listeners run after the children are updated and before the drawable state
            // refreshes; they get the new value.
            checkChangeListeners.forEach { it.onCheckedChanged(this, this.checked) }

            refreshDrawableState()
        }
    }

    override fun setEnabled(enabled: Boolean) {

        super.setEnabled(enabled)

        // The enabled state is copied to direct children only.
        for (child in children) { child.isEnabled = enabled }
    }

    override fun toggle() {
        isChecked = !checked
    }

    /**
     * [addOnCheckChangeListener] helper `interface`
     */

    interface OnCheckedChangeListener {
        /**
         * Called when checked-state of some [View]
         * is changed
         *
         * @param view - the [View] with checked-state which has changed
         * @param isChecked - `true` when checked, `false` otherwise
         */
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    init {

        // The layout must be inflated first, because the icon lookup and the enabled cascade in
        // setEnabled below need its children.
        LayoutInflater.from(context).inflate(R.layout.view_indicator_button, this, true)

        background = context.getDrawable(R.drawable.background_selector)

        isClickable = true
        isFocusable = true

        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CheckableIndicatorButton, 0,
            0
        )

        // Without the attribute, the current enabled state is kept.
        isEnabled = typedArray.getBoolean(R.styleable.CheckableIndicatorButton_android_enabled, isEnabled)
        findViewById<CheckableImageView>(R.id.icon).setImageDrawable(
            typedArray.getDrawable(R.styleable.CheckableIndicatorButton_icon)
        )
        // The styled attributes are recycled once both values are read.
        typedArray.recycle()

        background = context.getDrawable(R.drawable.background_selector_checkable)
        // The tint selector colors the icon by its drawable state, which includes state_checked
        // when the icon is checked.
        findViewById<CheckableImageView>(R.id.icon).imageTintList = ContextCompat.getColorStateList(
            context, R.color.checkable_button_icon_tint_selector)
    }
}
