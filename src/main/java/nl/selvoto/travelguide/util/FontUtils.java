/*
 * Creates each custom-font Typeface once per process and keeps it in a static cache keyed by the
 * attribute value.
 */
package nl.selvoto.travelguide.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces for the customFont attribute values of the CustomFont* views (values/attrs_views.xml):
 * 1 regular, 2 bold, 3 light, each loaded once from assets/fonts/<name>.ttf.
 */
public class FontUtils {

    /**
     * Indexed by that value, so slot 0 has no name and values above 3 fall outside the array.
     */
    private static final String[] FONT_NAMES = {null, "regular", "bold", "light"};

    private static final SparseArray<Typeface> cache = new SparseArray<>();

    /**
     * synchronized so two callers cannot both miss the cache and load the same font twice.
     */
    public static synchronized Typeface createTypeface(AssetManager assets, int fontEnumValue) {
        Typeface typeface = cache.get(fontEnumValue);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, String.format("fonts/%s.ttf", FONT_NAMES[fontEnumValue]));
            cache.put(fontEnumValue, typeface);
        }
        return typeface;
    }
}
