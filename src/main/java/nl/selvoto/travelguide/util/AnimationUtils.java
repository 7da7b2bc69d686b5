/*
 * Maps each IntentAnimation to an enter and an exit animation resource for
 * Activity.overridePendingTransition, and offers a fade-out for a single view.
 * overridePendingTransition affects the transition just requested, so startAnimation belongs right
 * after startActivity or finish.
 */
package nl.selvoto.travelguide.util;

import android.app.Activity;
import android.view.View;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.ui.animation.IntentAnimation;

/**
 * Screen transitions by {@link IntentAnimation} and small view animations.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Applies the transition into the activity that is being created; DEFAULT keeps the system's.
     */
    public static void startAnimation(IntentAnimation animation, Activity activity) {
        // A null animation leaves the transition as it is.
        if (animation == null) {
            return;
        }
        switch (animation) {
            case SLIDE_HORIZONTAL:
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case SLIDE_UP:
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                break;
            case SLIDE_DOWN:
                activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                break;
            // Here and below an exit of 0 means the old screen does not animate, so the new one
            // slides or fades in over it.
            case SLIDE_OVER_UP:
                activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
            case SLIDE_FADE_UP:
                activity.overridePendingTransition(R.anim.slide_fade_in_bottom, 0);
                break;
            case FADE_IN_FAST:
                activity.overridePendingTransition(R.anim.fade_in_fast, 0);
                break;
            case FADE_IN:
                activity.overridePendingTransition(android.R.anim.fade_in, 0);
                break;
            case NONE:
                // Both values 0 switch the transition off completely.
                activity.overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Fades the view out over durationMs, then gives it endVisibility and its full alpha back.
     */
    public static void fadeOut(final View view, int durationMs, final int endVisibility) {
        // Restoring alpha 1 in the end action lets a later setVisibility(VISIBLE) show the view
        // fully; withEndAction runs only if the animation is not cancelled.
        view.animate().alpha(0f).setDuration(durationMs).withEndAction(() -> {
            view.setVisibility(endVisibility);
            view.setAlpha(1f);
        });
    }
}
