/*
 * An ImageView that shows a logo when idle and a rocking image while loading. init keeps the
 * drawable from the layout as the loading image, then updateLogo replaces it with the logo or with
 * nothing, depending on the travel guide configuration. setLoading switches between startLoading
 * and stopLoading. startLoading restores the kept drawable, turns it from 0 to 45 degrees, then
 * swings it between 45 and -45 until stopped. stopLoading cancels both animators, resets the
 * rotation and shows the logo again.
 */
package nl.selvoto.travelguide.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.data.TravelguideConfig;

public class PlannerLoader extends ImageView
{
    public ObjectAnimator forwardAnimator, backwardAnimator;
    public int duration = 750;
    public boolean loading;

    public Drawable defaultDrawable;

    public int getDuration()
    {
        return duration;
    }

    public PlannerLoader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PlannerLoader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public final void init()
    {
        // This must run before updateLogo, which replaces the drawable captured here.
        defaultDrawable = getDrawable();

        updateLogo();
    }

    public final void updateLogo()
    {
        if (TravelguideConfig.getInstance().has9292Support())
        {
            setImageResource(R.drawable.logo_9292);
        }
        else
        {
            // Resource 0 clears the image.
            setImageResource(0);
        }
    }

    public final void startLoading()
    {
        setImageDrawable(defaultDrawable);

        forwardAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 45);
        // duration is read only when an animator is built, so a change takes effect at the next
        // animator created.
        forwardAnimator.setDuration(duration);
        forwardAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                forwardAnimator = null;

                // If loading stopped during the forward swing, cancelling still ends the animator
                // and lands here with loading false, so no backward swing starts.
                if (loading)
                {
                    backwardAnimator = ObjectAnimator.ofFloat(PlannerLoader.this, "rotation", 45, -45);
                    backwardAnimator.setDuration(duration);
                    // Reverse repeat makes each cycle swing from 45 to -45 and back, endlessly
                    // until cancelled.
                    backwardAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    backwardAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    backwardAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        forwardAnimator.start();
    }

    public final void stopLoading()
    {
        if (forwardAnimator != null)
        {
            forwardAnimator.cancel();
            forwardAnimator = null;
        }

        if (backwardAnimator != null)
        {
            backwardAnimator.cancel();
            backwardAnimator = null;
        }

        setRotation(0);

        updateLogo();
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setLoading(boolean value)
    {
        // Turning loading on makes the view visible even when it is already loading; turning it
        // off never hides it.
        if (value == true && getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);

        if (loading != value)
        {

            loading = value;

            if (loading)
                startLoading();
            else
                stopLoading();
        }
    }
}
