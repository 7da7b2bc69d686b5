/*
 * Extends a library floating action button with a scale animation for hiding and showing, and with
 * an optional white circle drawn over the button. hide compares the request with the hidden flag,
 * flips the flag and plays the animation. This class listens to that animation and sets visibility
 * from the flag, so the button becomes visible when a show starts and gone when a hide ends or is
 * cancelled. onDraw adds the circle when plannerMask is set.
 */
package nl.selvoto.travelguide.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class FloatingActionButton extends com.faizmalkani.floatingactionbutton.FloatingActionButton implements Animator.AnimatorListener
{
    /**
     * onDraw resets this paint's style and color before every use, so it is ready even when the
     * one- and two-argument constructors, which do not configure it, were used.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int hideDuration = 200;
    public TimeInterpolator showInterpolator = new OvershootInterpolator();
    public TimeInterpolator hideInterpolator = new DecelerateInterpolator();
    public int hiddenTranslationY;
    public boolean hidden;
    public boolean plannerMask;
    /**
     * Scale factor for the mask circle's radius; while it is 0 the circle has radius 0.
     */
    public float innerCircleSize;

    public FloatingActionButton(Context context)
    {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void forceHide(boolean forceHide)
    {
        // Setting hidden to the opposite of the request makes the check in hide pass, so the
        // animation runs even when the button is already in the requested state.
        hidden = !forceHide;

        hide(forceHide);
    }

    public int getHiddenTranslationY()
    {
        return hiddenTranslationY;
    }

    public int getHideDuration()
    {
        return hideDuration;
    }

    @Override
    public void hide(boolean hide)
    {
        if (hidden != hide)
        {
            hidden = hide;

            // Create the animator
            AnimatorSet animatorSet = new AnimatorSet();

            // Hiding scales from 1 to 0 and showing from 0 to 1, on both axes together.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", hidden ? 1.0f : 0.0f, hidden ? 0.0f : 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", hidden ? 1.0f : 0.0f, hidden ? 0.0f : 1.0f);
            animatorSet.play(scaleX).with(scaleY);

            animatorSet.setDuration(hideDuration);
            animatorSet.setInterpolator(hidden ? hideInterpolator : showInterpolator);
            animatorSet.addListener(this);
            animatorSet.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        // Showing grows from scale 0 out of a gone view, so the view is made visible at the start
        // for the growth to be seen; hiding waits for the end before setting GONE.
        if (!hidden) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (plannerMask)
        {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.WHITE);
            // The radius is width / 2.6 times innerCircleSize: a 130 px button with size 1 gets a
            // radius of 50, centered on the view.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (getWidth() / 2.6) * innerCircleSize, fillPaint);
        }
    }

    public void setHiddenTranslationY(int hiddenTranslationY)
    {
        this.hiddenTranslationY = hiddenTranslationY;
    }

    public void setHideDuration(int hideDuration)
    {
        this.hideDuration = hideDuration;
    }

    public void setInnerCircleSize(float innerCircleSize)
    {
        this.innerCircleSize = innerCircleSize;
    }

    public void setPlannerMask(boolean plannerMask)
    {
        this.plannerMask = plannerMask;
    }
}
