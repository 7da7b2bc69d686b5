/*
 * A span that applies a typeface loaded from the app's fonts/<name>.ttf asset, set for both
 * measuring and drawing so layout and rendering use the same glyphs. Loaded typefaces go into a
 * static LRU cache of 12 entries shared by all instances, so a repeated name skips the asset load.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class TypefaceSpan extends MetricAffectingSpan {

    public static LruCache<String, Typeface> typefaces = new LruCache<>(12);
    public Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = TypefaceSpan.typefaces.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(
                    context.getApplicationContext().getAssets()
                    , String.format("fonts/%s.ttf", typefaceName)
            );
            TypefaceSpan.typefaces.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

}
