/*
 * Applies a single tint colour to a drawable through DrawableCompat.
 */
package nl.selvoto.travelguide.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable in one colour.
 */
public class ColorizeUtils {

    /**
     * Returns a tinted copy, so other users of the same resource keep their colours.
     */
    public static Drawable colorize(Drawable drawable, int color) {
        // mutate() comes first so the tint goes into this drawable's own state, not the state
        // shared with drawables loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
