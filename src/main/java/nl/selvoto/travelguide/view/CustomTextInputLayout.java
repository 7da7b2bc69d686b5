/*
 * Makes a TextInputLayout lay itself out again whenever an EditText inside it finishes a layout
 * pass. addView registers a global layout listener on each EditText child before passing the child
 * on to the normal add path.
 */
package nl.selvoto.travelguide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout
{
    public CustomTextInputLayout(Context context)
    {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params)
    {
        if (child instanceof EditText) {
            child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @SuppressLint("WrongCall")
                @Override
                public void onGlobalLayout()
                {
                    // getLeft and the other bounds here belong to the enclosing layout, so
                    // onLayout reruns with its current position and with changed set to false.
                    onLayout(false, getLeft(), getTop(), getRight(), getBottom());
                }
            });
        }
        super.addView(child, index, params);
    }
}
