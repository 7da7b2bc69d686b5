/*
 * Draws a white, shadowed, filled circle near the bottom-right corner that grows from a minimum
 * radius and, after revert, shrinks back. start sets up the paint and sizes and runs an
 * ObjectAnimator on the view's alpha. Its update callback stores the animated fraction and
 * invalidates, and onDraw turns that fraction into a radius. revert replays the same animator with
 * the fraction inverted, so start must run before revert. Until one of them runs, drawEnabled is
 * false and nothing is drawn.
 */
package nl.selvoto.travelguide.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.PixDip;
import nl.selvoto.travelguide.util.ScreenUtils;

public class CircleAnimatorView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Written by onAnimationUpdate and read by onDraw, in the range 0 to 1.
     */
    public float animatedFraction;
    public ObjectAnimator alphaAnimator;
    public final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean drawEnabled;
    public int screenHeight;
    public float minRadius;
    public boolean reverse;

    public CircleAnimatorView(Context context) {
        super(context);
    }

    public CircleAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animatedFraction = animation.getAnimatedFraction();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawEnabled) {
            float fraction = animatedFraction;
            // Inverting the fraction makes the same animator run the circle from its largest size
            // back to minRadius.
            if (reverse) {
                fraction = 1.0f - animatedFraction;
            }

            float ANIMATION_MAX_RADIUS_MULTIPLIER = 1.6f;
            // minRadius cancels out, so radius = minRadius + fraction * screenHeight / 1.6. For
            // example, minRadius 216 px and screenHeight 1920 give 216 at fraction 0 and 1416 at
            // fraction 1.
            float maxRadius = screenHeight / minRadius / ANIMATION_MAX_RADIUS_MULTIPLIER;
            float radius = minRadius + (fraction * maxRadius * minRadius);

            // The centre sits half a radius in from the margin on each axis, so it moves up and
            // left as the circle grows.
            float x = getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_big) - (radius / 2.0f);
            float y = getHeight() - getResources().getDimensionPixelSize(R.dimen.margin_big) - (radius / 2.0f);
            canvas.drawCircle(x, y, radius, mButtonPaint);
        }
    }

    public ObjectAnimator revert() {
        alphaAnimator.start();
        drawEnabled = true;
        reverse = true;
        return alphaAnimator;
    }

    public void start() {
        minRadius = PixDip.dipToPixel(72, getResources());
        screenHeight = ScreenUtils.getScreenResolutionHeight(getContext());

        mButtonPaint.setStyle(Paint.Style.FILL);
        mButtonPaint.setColor(Color.WHITE);
        mButtonPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.argb(100, 0, 0, 0));

        // Going from 1 to 1 leaves alpha unchanged, so the animator only supplies timed,
        // decelerating fractions to onAnimationUpdate.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addUpdateListener(this);
        alphaAnimator.setDuration(getResources().getInteger(R.integer.transition_departure_times_choose));
        alphaAnimator.start();
        drawEnabled = true;
        reverse = false;

    }
}
