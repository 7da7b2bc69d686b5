/*
 * Tints the image drawable of an AppCompatImageView with one color, taken from the ImagePaintColor
 * attribute or falling back to the main theme color. updateColorFilter applies the color with
 * SRC_ATOP after construction, after setImageDrawable and before every measure pass, so a color
 * stored through setImagePaintColor reaches the drawable at the next measure.
 */
package nl.selvoto.travelguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import nl.selvoto.travelguide.R;

public class ColoredImageView extends AppCompatImageView
{
    public int imagePaintColor;

    public int getImagePaintColor()
    {
        return imagePaintColor;
    }

    public void setImagePaintColor(int imagePaintColor)
    {
        this.imagePaintColor = imagePaintColor;
    }

    public ColoredImageView(Context context)
    {
        super(context);
        imagePaintColor = getResources().getColor(R.color.theme_color_main);
        updateColorFilter();
    }

    public ColoredImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredImageView, 0, 0);
        imagePaintColor = a.getColor(R.styleable.ColoredImageView_ImagePaintColor, getResources().getColor(R.color.theme_color_main));
        a.recycle();

        updateColorFilter();
    }

    public ColoredImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredImageView, defStyleAttr, 0);
        imagePaintColor = a.getColor(R.styleable.ColoredImageView_ImagePaintColor, getResources().getColor(R.color.theme_color_main));
        a.recycle();

        updateColorFilter();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Reapplying here is what makes a color changed through setImagePaintColor, which does not
        // filter by itself, show up once the view is measured again.
        updateColorFilter();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);

        updateColorFilter();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
    }

    public final void updateColorFilter()
    {
        // A color of 0 means no tint: the method returns and leaves any filter already on the
        // drawable in place.
        if (imagePaintColor == 0)
            return;

        if (this.getDrawable() != null)
            this.getDrawable().setColorFilter(imagePaintColor, PorterDuff.Mode.SRC_ATOP);
    }
}
