/*
 * Converts dips to pixels by the display density, rounded: 4 dip gives 8 px at density 2.0 and 6
 * px at 1.5.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class PixDip {

    private PixDip() {
    }

    public static int dipToPixel(float dip, Resources res) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics()));
    }
}
