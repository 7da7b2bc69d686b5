/*
 * Text view that applies an asset typeface and a bit-mask mixed style from XML attributes, and
 * offers two kinds of strike-through. The attribute constructors pass the mask to the static
 * applyMixedStyle, which the button and edit text also call, so the bit layout below is shared by
 * all three. Strike-through is either the paint flag toggled by setStrikeThrough and read by
 * isStrikedThrough, or a diagonal line drawn in onDraw when strikeThroughEnabled is set; the two
 * are independent.
 */
package me.nortavel.kit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.FontUtils;

/**
 * TextView that uses custom fonts
 */
public class CustomFontTextView extends AppCompatTextView {

    /**
     * Turns on the extra diagonal line in onDraw; setStrikeThrough does not change it, and
     * assigning it does not redraw the view by itself.
     */
    public boolean strikeThroughEnabled = false;
    /**
     * Paint for that diagonal line; it is used as is, so it must be assigned before
     * strikeThroughEnabled is set to true.
     */
    public Paint strikePaint;

    /**
     * Mask layout: bits 0 to 6 pick a text size, bits 7 to 10 a colour family, bits 11 to 13 its
     * tint, bits 14 and 15 a shadow. Example: H2 | COLOR3 | DARK is 2 + 512 + 8192 = 8706.
     */
    public static final int MIXED_STYLE_H1 = 1;
    public static final int MIXED_STYLE_H2 = 1 << 1;
    public static final int MIXED_STYLE_H3 = 1 << 2;
    public static final int MIXED_STYLE_H4 = 1 << 3;
    public static final int MIXED_STYLE_H5 = 1 << 4;
    public static final int MIXED_STYLE_H6 = 1 << 5;
    public static final int MIXED_STYLE_H7 = 1 << 6;

    public static final int MIXED_STYLE_COLOR1 = 1 << 7;
    public static final int MIXED_STYLE_COLOR2 = 1 << 8;
    public static final int MIXED_STYLE_COLOR3 = 1 << 9;
    public static final int MIXED_STYLE_COLOR4 = 1 << 10;

    public static final int MIXED_STYLE_LIGHT = 1 << 11;
    public static final int MIXED_STYLE_MEDIUM = 1 << 12;
    public static final int MIXED_STYLE_DARK = 1 << 13;

    public static final int MIXED_STYLE_SHADOW_ABOVE = 1 << 14;
    public static final int MIXED_STYLE_SHADOW_BELOW = 1 << 15;


    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributesWithStyle(context, attrs, defStyle);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);

        if (!this.isInEditMode()) {
            final int font_enum_value = a.getInt(R.styleable.CustomFontTextView_customFont, 0);
            if (font_enum_value != 0) {
                final Typeface customFont = FontUtils.createTypeface(context.getAssets(), font_enum_value);
                setTypeface(customFont);
            }
        }

        final int mixed_style = a.getInt(R.styleable.CustomFontTextView_mixedStyle, 0);
        if (mixed_style > 0) {
            applyMixedStyle(context, this, mixed_style);
        }

        a.recycle();
    }

    public final void initFromAttributesWithStyle(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, defStyle, 0);
        if (!this.isInEditMode()) {
            final int font_enum_value = a.getInt(R.styleable.CustomFontTextView_customFont, 0);
            if (font_enum_value != 0) {
                final Typeface customFont = FontUtils.createTypeface(context.getAssets(), font_enum_value);
                setTypeface(customFont);
            }
        }

        final int mixed_style = a.getInt(R.styleable.CustomFontTextView_mixedStyle, 0);
        if (mixed_style > 0) {
            applyMixedStyle(context, this, mixed_style);
        }

        a.recycle();

    }

    /**
     * Within each group the first matching bit in check order wins and the rest are ignored, so H1
     * beats H2 and SHADOW_ABOVE beats SHADOW_BELOW. A group with no bit set leaves that property
     * unchanged. Synchronized on the class, so concurrent callers run one at a time. For 8706 the
     * size becomes size_h2, no shadow is set, and the colour becomes mk_color3_dark.
     */
    public static synchronized void applyMixedStyle(Context context, TextView textView, int mixed_style) {
        // Size
        if ((mixed_style & MIXED_STYLE_H1) == MIXED_STYLE_H1) {
            // getDimensionPixelSize already converts the dimension to pixels, so the size is set
            // with the pixel unit to avoid scaling it again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h1));
        } else if ((mixed_style & MIXED_STYLE_H2) == MIXED_STYLE_H2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h2));
        } else if ((mixed_style & MIXED_STYLE_H3) == MIXED_STYLE_H3) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h3));
        } else if ((mixed_style & MIXED_STYLE_H4) == MIXED_STYLE_H4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h4));
        } else if ((mixed_style & MIXED_STYLE_H5) == MIXED_STYLE_H5) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h5));
        } else if ((mixed_style & MIXED_STYLE_H6) == MIXED_STYLE_H6) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h6));
        } else if ((mixed_style & MIXED_STYLE_H7) == MIXED_STYLE_H7) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_h7));
        }
        // Shadow style
        if ((mixed_style & MIXED_STYLE_SHADOW_ABOVE) == MIXED_STYLE_SHADOW_ABOVE) {
            // Radius 1 with a vertical offset of +1 pixel here and -1 for SHADOW_BELOW, each with
            // its own colour resource.
            textView.setShadowLayer(1.0f, 0f, 1.0f, context.getResources().getColor(R.color.mk_text_shadow_above));
        } else if ((mixed_style & MIXED_STYLE_SHADOW_BELOW) == MIXED_STYLE_SHADOW_BELOW) {
            textView.setShadowLayer(1.0f, 0f, -1.0f, context.getResources().getColor(R.color.mk_text_shadow_below));
        }
        // Color + Tint style
        if ((mixed_style & MIXED_STYLE_COLOR1) == MIXED_STYLE_COLOR1) {
            if ((mixed_style & MIXED_STYLE_LIGHT) == MIXED_STYLE_LIGHT) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color1_light));
            } else if ((mixed_style & MIXED_STYLE_DARK) == MIXED_STYLE_DARK) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color1_dark));
            } else if ((mixed_style & MIXED_STYLE_MEDIUM) == MIXED_STYLE_MEDIUM) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color1_medium));
            }
        } else if ((mixed_style & MIXED_STYLE_COLOR2) == MIXED_STYLE_COLOR2) {
            if ((mixed_style & MIXED_STYLE_LIGHT) == MIXED_STYLE_LIGHT) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color2_light));
            } else if ((mixed_style & MIXED_STYLE_DARK) == MIXED_STYLE_DARK) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color2_dark));
            } else if ((mixed_style & MIXED_STYLE_MEDIUM) == MIXED_STYLE_MEDIUM) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color2_medium));
            }
        } else if ((mixed_style & MIXED_STYLE_COLOR3) == MIXED_STYLE_COLOR3) {
            if ((mixed_style & MIXED_STYLE_LIGHT) == MIXED_STYLE_LIGHT) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color3_light));
            } else if ((mixed_style & MIXED_STYLE_DARK) == MIXED_STYLE_DARK) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color3_dark));
            } else if ((mixed_style & MIXED_STYLE_MEDIUM) == MIXED_STYLE_MEDIUM) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color3_medium));
            }
        } else if ((mixed_style & MIXED_STYLE_COLOR4) == MIXED_STYLE_COLOR4) {
            if ((mixed_style & MIXED_STYLE_LIGHT) == MIXED_STYLE_LIGHT) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color4_light));
            } else if ((mixed_style & MIXED_STYLE_DARK) == MIXED_STYLE_DARK) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color4_dark));
            } else if ((mixed_style & MIXED_STYLE_MEDIUM) == MIXED_STYLE_MEDIUM) {
                textView.setTextColor(context.getResources().getColor(R.color.mk_color4_medium));
            }
        }
    }

    /**
     * Reads only the paint flag set by setStrikeThrough, not strikeThroughEnabled.
     */
    public boolean isStrikedThrough() {
        return ((getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strikeThroughEnabled) {
            final int width = getWidth();
            final float height = getHeight();

            // The line length is estimated with a fresh default-typeface Paint at 1.3 times the
            // text size, so 20 px text is measured at 26 px, rather than with the view's own
            // paint.
            Paint refPaint = new Paint();
            refPaint.setTextSize(getTextSize() * 1.3f);

            String refText = getText().toString();
            // Texts of two characters or fewer are replaced by a fixed three-character sample so
            // the line keeps a minimum length.
            if (refText.length() <= 2) {
                refText = "111";
            }
            float refWidth = refPaint.measureText(refText);

            // Diagonal from one fifth down to four fifths down, ending half the right compound
            // padding in from the right edge; with width 200, height 50, padding 16 and refWidth
            // 40 it runs from (152, 10) to (192, 40).
            canvas.drawLine(width - refWidth - getCompoundPaddingRight() / 2,
                    height / 5,
                    width - getCompoundPaddingRight() / 2,
                    height - height / 5,
                    strikePaint);
        }
    }

    /**
     * On makes the text red and adds the strike flag to the existing flags. Off sets the dark text
     * colour and replaces all paint flags with anti-aliasing alone, clearing any other flag as
     * well.
     */
    public void setStrikeThrough(boolean toStrike) {
        if (toStrike) {
            setTextColor(Color.RED);
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_dark));
            setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // The text is set again from its String form, which holds no spans, and the view is
        // invalidated so the new flags show.
        String text = getText().toString();
        setText(text);
        invalidate();
    }

}
