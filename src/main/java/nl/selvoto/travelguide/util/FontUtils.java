package nl.selvoto.travelguide.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces for the customFont attribute values of the CustomFont* views (values/attrs_views.xml):
 * 1 regular, 2 bold, 3 light, 4 medium, 5 italic. The app ships no font files, so these are the
 * platform's sans-serif families. Created once per value.
 */
public class FontUtils {

    private static final SparseArray<Typeface> cache = new SparseArray<>();

    public static synchronized Typeface createTypeface(AssetManager assets, int fontEnumValue) {
        Typeface typeface = cache.get(fontEnumValue);
        if (typeface == null) {
            switch (fontEnumValue) {
                case 2: typeface = Typeface.create("sans-serif", Typeface.BOLD); break;
                case 3: typeface = Typeface.create("sans-serif-light", Typeface.NORMAL); break;
                case 4: typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); break;
                case 5: typeface = Typeface.create("sans-serif", Typeface.ITALIC); break;
                default: typeface = Typeface.create("sans-serif", Typeface.NORMAL); break;
            }
            cache.put(fontEnumValue, typeface);
        }
        return typeface;
    }
}
