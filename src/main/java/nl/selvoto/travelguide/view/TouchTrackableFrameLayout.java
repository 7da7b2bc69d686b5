/*
 * A FrameLayout that tells a listener when a touch goes down or comes up anywhere inside it,
 * before the touch is passed on to its children as usual.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchTrackableFrameLayout extends FrameLayout
{
    public OnTouchChangedListener touchListener;

    public void setOnTouchChangedListener(OnTouchChangedListener listener)
    {
        touchListener = listener;
    }

    public TouchTrackableFrameLayout(Context context)
    {
        super(context);
    }

    public TouchTrackableFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TouchTrackableFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchTrackableFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean down = ev.getAction() == MotionEvent.ACTION_DOWN;

        // Only these two actions are reported, true for down and false for up; moves, cancels and
        // extra pointers pass through unreported. The listener runs before dispatch, so it hears
        // the touch even when a child consumes it.
        if (touchListener != null && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) )
        {
            touchListener.onTouchChanged(down);
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface OnTouchChangedListener
    {
        void onTouchChanged(boolean down);
    }
}
