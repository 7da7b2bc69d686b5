/*
 * Runs a ScaleAnimation while also sliding a view inside a LinearLayout by moving its bottom
 * margin (vertical) or right margin (horizontal) from a negative start value towards endMargin.
 * The start value is worked out on the first frame, once the view has been measured, and each
 * frame before the end rewrites the view's layout params.
 */
package nl.selvoto.travelguide.ui.animation;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends ScaleAnimation {

//----------------------------------------------------------------------------------------------
// Variables
//----------------------------------------------------------------------------------------------

    public final View animatedView;
    public boolean vertical;
    /**
     * Zero means the measured height is used; any other value replaces it as the vertical start
     * offset.
     */
    public int fixedHeight;
    public float startMargin = 0;
    public float endMargin = 0;

//----------------------------------------------------------------------------------------------
// Methods
//----------------------------------------------------------------------------------------------

    public ExpandAnimation(float fromX, float toX, float fromY, float toY, View view, boolean expand, boolean vertical) {
        super(fromX, toX, fromY, toY);

        animatedView = view;
        this.vertical = vertical;
    }

    public ExpandAnimation(float fromX, float toX, float fromY, float toY, View view, boolean expand, boolean vertical, int fixedHeight) {
        super(fromX, toX, fromY, toY);

        animatedView = view;
        this.vertical = vertical;
        this.fixedHeight = fixedHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Zero marks the start margin as not yet computed, so it is derived on the first frame; if
        // the view still measures zero, it is derived again on the next frame.
        if (startMargin == 0) {
            if (vertical) {
                startMargin = -animatedView.getMeasuredHeight();
                if (fixedHeight != 0) {
                    startMargin = -fixedHeight;
                }
            } else {
                startMargin = -animatedView.getMeasuredWidth() * 1.5f;
            }
        }
        if (interpolatedTime < 1.0f) {
            LinearLayout.LayoutParams params;

            // The cast requires the view's parent to be a LinearLayout.
            params = (LinearLayout.LayoutParams) animatedView.getLayoutParams();

            if (vertical) {
                // With a height of 200 and endMargin 0, startMargin is -200; at time 0.5 val is
                // 100, so the margin becomes -100.
                int val = (int) ((endMargin - startMargin) * interpolatedTime);
                params.setMargins(0, 0, 0, (int) startMargin + val);
            } else {
                int val = (int) ((endMargin - startMargin) * interpolatedTime);
                params.setMargins(0, 0, (int) startMargin + val, 0);
            }


            animatedView.setLayoutParams(params);

        }
        super.applyTransformation(interpolatedTime, t);
    }
}
