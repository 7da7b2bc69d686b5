/*
 * Button whose typeface and text styling come from the customFont and mixedStyle XML attributes.
 * The two- and three-argument constructors read these attributes through one of two init methods,
 * which differ only in whether a default style attribute is passed. The font is loaded through
 * FontUtils from the app assets. Size, shadow and colour are delegated to the shared static
 * CustomFontTextView.applyMixedStyle.
 */
package me.nortavel.kit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.FontUtils;

/**
 * Button that uses custom fonts
 */
public class CustomFontButton extends AppCompatButton {

    /**
     * Created from code with no attributes, so neither a custom font nor a mixed style is applied.
     */
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributesWithStyle(context, attrs, defStyle);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontButton);

        // The asset font is skipped in the layout editor, while the mixed style below still
        // applies there; a customFont of 0 means keep the default typeface.
        if (!this.isInEditMode()) {
            final int font_enum_value = a.getInt(R.styleable.CustomFontButton_customFont, 0);
            if (font_enum_value != 0) {
                final Typeface customFont = FontUtils.createTypeface(context.getAssets(), font_enum_value);
                setTypeface(customFont);
            }
        }

        final int mixed_style = a.getInt(R.styleable.CustomFontButton_mixedStyle, 0);
        if (mixed_style > 0) {
            CustomFontTextView.applyMixedStyle(context, this, mixed_style);
        }

        a.recycle();
    }

    public final void initFromAttributesWithStyle(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontButton, defStyle, 0);
        if (!this.isInEditMode()) {
            final int font_enum_value = a.getInt(R.styleable.CustomFontButton_customFont, 0);
            if (font_enum_value != 0) {
                final Typeface customFont = FontUtils.createTypeface(context.getAssets(), font_enum_value);
                setTypeface(customFont);
            }
        }

        final int mixed_style = a.getInt(R.styleable.CustomFontButton_mixedStyle, 0);
        if (mixed_style > 0) {
            CustomFontTextView.applyMixedStyle(context, this, mixed_style);
        }

        a.recycle();
    }
}
