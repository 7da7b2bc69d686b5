package nl.selvoto.travelguide.ui.view.indicatorradiogroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.core.view.children

/**
 * Radio group that keeps a single [RadioIndicatorButton] child checked.
 *
 * @property ignoreCheckChanges: Whether to ignore child widget check changes
 *
 * @property checkedId: The `View#id` of the checked element OR [View#NO_ID] if no element is checked
 *
 * @property checkedChangedListener:
 * Listener to detect changes to [checkedId]
 */
class IndicatorRadioGroup @JvmOverloads constructor(

    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

    ) : LinearLayout(context, attrs, defStyleAttr) {

    var ignoreCheckChanges = false

    /**
     * NO_ID means no button is checked. It changes only through setCheckedId.
     */
    private var checkedId: Int = NO_ID

    var checkedChangedListener: CheckedChangedListener? = null

    var checkedStateTracker: RadioIndicatorButton.OnCheckedChangeListener? =
        CheckedStateTracker()

    var passThroughListener: PassThroughHierarchyChangeListener? = PassThroughHierarchyChangeListener()

    private fun setCheckedId(@IdRes id: Int) {

        checkedId = id
    }

    /**
     * Does nothing if no view has this id or the view is not a RadioIndicatorButton.
     */
    fun setButtonChecked(id: Int, isChecked: Boolean) {

        findViewById<View>(id)?.let { button ->
            if (button is RadioIndicatorButton?) button.isChecked = isChecked
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {

        // The tracker is attached only after super.addView, in onChildViewAdded. So a child that
        // arrives already checked is recorded here instead. The previous button is unchecked with
        // the flag set, so the tracker ignores that uncheck.
        if (child is RadioIndicatorButton) {
            if (child.isChecked) {
                ignoreCheckChanges = true
                if (checkedId != NO_ID) setButtonChecked(checkedId, false)
                ignoreCheckChanges = false

                setCheckedId(child.id)
            }
        }

        super.addView(child, index, params)
    }

    fun getCheckedIndex(): Int {

        val checkedButton = findViewById<View?>(checkedId)

        // Returns -1 when nothing is checked, or when the checked id is not a direct child.
        return indexOfChild(checkedButton)
    }

    override fun onFinishInflate() {

        super.onFinishInflate()

        if (checkedId != NO_ID) {

            // If the button is already checked, setChecked does nothing, so no listener fires
            // here.
            ignoreCheckChanges = true
            setButtonChecked(checkedId, true)
            ignoreCheckChanges = false

            setCheckedId(checkedId)
        }
    }

    fun setCheckedIndex(index: Int) {
        // Throws if the index is out of range or the child is not a RadioIndicatorButton. Checking
        // goes through the tracker, which unchecks the previous button and notifies
        // checkedChangedListener.
        val button = children.elementAt(index) as RadioIndicatorButton?
        button?.isChecked = true
    }

    override fun setEnabled(enabled: Boolean) {

        super.setEnabled(enabled)

        for (child in children) { child.isEnabled = enabled }
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener) {
        // This replaces only the delegate. The pass-through listener stays installed, so tracker
        // wiring on add and remove keeps working.
        passThroughListener?.setDelegate(listener)
    }

    /**
     * `interface` [OnCheckedChangeListener]'s un-parametrized implementation
     */
    inner class CheckedStateTracker : RadioIndicatorButton.OnCheckedChangeListener {

        override fun onCheckedChanged(view: View, isChecked: Boolean) {

            // Unchecking the previous button calls back into this method. The flag makes that
            // nested call return at once.
            if (ignoreCheckChanges) return

            // An uncheck selects nothing. It only clears checkedId when that button was checked.
            if (!isChecked) {
                if (view.id == checkedId) setCheckedId(NO_ID)
                return
            }

            ignoreCheckChanges = true
            if (checkedId != NO_ID) setButtonChecked(checkedId, false)
            ignoreCheckChanges = false

            // The listener runs before checkedId is updated. During the callback, checkedId and
            // getCheckedIndex still point at the previous button.
            checkedChangedListener?.onViewSelected(children.indexOf(view))

            setCheckedId(view.id)
        }
    }

    interface CheckedChangedListener {
        fun onViewSelected(index: Int)
    }

    /**
     * A pass-through listener acts upon the events and dispatches them
     * to another listener.
     * This allows the base class to set a listener to be notified of
     * child add/remove events while calling view is still notified.
     */
    inner class PassThroughHierarchyChangeListener : OnHierarchyChangeListener {

        private var delegate: OnHierarchyChangeListener? = null

        /**
         * Sets the provided [OnHierarchyChangeListener] as the receiver of hierarchy change
         * notifications
         *
         * @param delegate Provided [OnHierarchyChangeListener]
         */
        fun setDelegate(delegate: OnHierarchyChangeListener?) {
            this.delegate = delegate
        }

        /**
         * Dispatches the added child to the set delegate, if present. Assigns a [View#id],
         * if it has not already been assigned, and attaches a [OnCheckedChangeListener] if the added
         * child is a [RadioIndicatorButton]
         *
         * @param parent - [View] parent for which the child was added to
         * @param child - Added child's [View]
         */
        override fun onChildViewAdded(parent: View, child: View) {

            if (parent === this@IndicatorRadioGroup && child is RadioIndicatorButton) {

                // A generated id lets findViewById locate the button by checkedId later.
                if (child.id == NO_ID) child.id = View.generateViewId()

                checkedStateTracker?.let(child::addOnCheckChangeListener)
            }

            delegate?.onChildViewAdded(parent, child)
        }

        /**
         * Dispatches the removed child to the set delegate if present.
         * If the child was previously [RadioIndicatorButton], removes the injected
         * [OnCheckedChangeListener]
         *
         * @param parent [View] parent for which the child was removed from
         * @param child Removed child's [View]
         */
        override fun onChildViewRemoved(parent: View, child: View) {

            if (parent === this@IndicatorRadioGroup && child is RadioIndicatorButton) {
                checkedStateTracker?.let(child::removeOnCheckChangeListener)
            }

            delegate?.onChildViewRemoved(parent, child)
        }
    }

    init {
        // This runs after the property initializers above, so passThroughListener is already set.
        // Calling super avoids the override, which would only set the delegate.
        super.setOnHierarchyChangeListener(passThroughListener)
    }
}
