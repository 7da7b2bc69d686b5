/*
 * Tints a plain View's background drawable with one color, taken from the BackgroundPaintColor
 * attribute or, when that is absent, from the main theme color. Every constructor reads the color
 * and then calls updateColorFilter, and both the color setter and setBackground call it again, so
 * the current background carries a SRC_ATOP filter in the current color. SRC_ATOP keeps the
 * drawable's alpha and paints its visible pixels in the color.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import nl.selvoto.travelguide.R;

public class ColoredBackgroundView extends View
{
    /**
     * Tint color as an ARGB int; writing the field directly skips updateColorFilter, while the
     * setter reapplies the filter at once.
     */
    public int backgroundPaintColor;

    public int getBackgroundPaintColor()
    {
        return backgroundPaintColor;
    }

    public void setBackgroundPaintColor(int backgroundPaintColor)
    {
        this.backgroundPaintColor = backgroundPaintColor;
        updateColorFilter();
    }

    public ColoredBackgroundView(Context context)
    {
        super(context);
        backgroundPaintColor = getResources().getColor(R.color.theme_color_main);
        updateColorFilter();
    }

    public ColoredBackgroundView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredBackgroundView);
        backgroundPaintColor = a.getColor(R.styleable.ColoredBackgroundView_BackgroundPaintColor, getResources().getColor(R.color.theme_color_main));
        a.recycle();
        // A background given in XML is set by the super constructor while this field is still 0,
        // so the filter is reapplied here once the color is known.
        updateColorFilter();
    }

    public ColoredBackgroundView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredBackgroundView, defStyle, 0);
        this.backgroundPaintColor = a.getColor(R.styleable.ColoredBackgroundView_BackgroundPaintColor, getResources().getColor(R.color.theme_color_main));
        a.recycle();

        updateColorFilter();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColoredBackgroundView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredBackgroundView, defStyle, 0);
        this.backgroundPaintColor = a.getColor(R.styleable.ColoredBackgroundView_BackgroundPaintColor, getResources().getColor(R.color.theme_color_main));
        a.recycle();

        updateColorFilter();
    }

    @Override
    public void setBackground(Drawable background)
    {
        super.setBackground(background);

        updateColorFilter();
    }

    public final void updateColorFilter()
    {
        // With no background there is nothing to tint, and the color only takes effect on a later
        // setBackground.
        if (this.getBackground() != null)
            this.getBackground().setColorFilter(backgroundPaintColor, PorterDuff.Mode.SRC_ATOP);
    }
}
