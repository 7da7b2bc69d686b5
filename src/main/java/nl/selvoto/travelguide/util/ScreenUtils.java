/*
 * Reads the display size from the resources' DisplayMetrics, so width and height follow the
 * current orientation.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;

/**
 * Size of the display in pixels.
 */
public class ScreenUtils {

    public static int getScreenResolutionWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenResolutionHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
