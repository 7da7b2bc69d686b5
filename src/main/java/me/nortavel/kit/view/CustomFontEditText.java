/*
 * Plain EditText that takes its typeface and text styling from the customFont and mixedStyle
 * attributes declared for it. Inflation through the attribute constructors runs one of the two
 * init methods. Both read the same two values, load the font from assets via FontUtils, then hand
 * the mixedStyle bit mask to CustomFontTextView.applyMixedStyle before recycling the TypedArray.
 */
package me.nortavel.kit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.FontUtils;

public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributesWithStyle(context, attrs, defStyle);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontEditText);

        if (!this.isInEditMode()) {
            final int font_enum_value = a.getInt(R.styleable.CustomFontEditText_customFont, 0);
            if (font_enum_value != 0) {
                final Typeface customFont = FontUtils.createTypeface(context.getAssets(), font_enum_value);
                setTypeface(customFont);
            }
        }

        final int mixed_style = a.getInt(R.styleable.CustomFontEditText_mixedStyle, 0);
        if (mixed_style > 0) {
            CustomFontTextView.applyMixedStyle(context, this, mixed_style);
        }

        a.recycle();
    }

    public final void initFromAttributesWithStyle(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute and 0 as the default style resource,
        // so values from the theme style fill in attributes missing from the XML.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontEditText, defStyle, 0);
        if (!this.isInEditMode()) {
            final int font_enum_value = a.getInt(R.styleable.CustomFontEditText_customFont, 0);
            if (font_enum_value != 0) {
                final Typeface customFont = FontUtils.createTypeface(context.getAssets(), font_enum_value);
                setTypeface(customFont);
            }
        }

        // Only a positive mask is applied; 0, the default when the attribute is absent, leaves
        // size, shadow and colour as inherited.
        final int mixed_style = a.getInt(R.styleable.CustomFontEditText_mixedStyle, 0);
        if (mixed_style > 0) {
            CustomFontTextView.applyMixedStyle(context, this, mixed_style);
        }

        a.recycle();
    }
}
