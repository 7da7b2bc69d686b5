/*
 * Keeps the default fade for added rows and adds a slide: each new row starts a quarter of the
 * screen height below its place and moves up over the add duration.
 */
package nl.selvoto.travelguide.itemanimator;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Added rows slide up from below while they fade in.
 */
public class SlideFromBottomAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        View view = holder.itemView;
        // A 2000-pixel-tall display starts each added row 500 pixels down.
        view.setTranslationY(view.getResources().getDisplayMetrics().heightPixels / 4f);
        view.animate().translationY(0).setDuration(getAddDuration());
        return result;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        item.itemView.setTranslationY(0);
    }
}
