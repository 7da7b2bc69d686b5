/*
 * Draws a three-row picker over a list of strings and moves its selection by touch. The list and
 * the selected index are the shared state: the setters replace the list and re-clamp the index,
 * onTouchEvent turns drags and taps into index changes, and onDraw paints the rows above, at and
 * below the index. Every change goes through setIndex, which clamps, redraws and notifies the
 * listener only when the index actually changed.
 */
package net.simonvt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the chosen one in the middle, its neighbours above and below. Dragging
 * moves by rows; a tap above or below the middle steps one back or forward.
 */
public class StringPicker extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> values = new ArrayList<>();
    private int index;
    private OnIndexChangedListener listener;
    private float downY;
    private int downIndex;
    private boolean dragged;

    public StringPicker(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /** from .. toInclusive as decimal strings, two digits (00, 01 ...). */
    public void setChoosableIntegers(int from, int toInclusive) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= toInclusive; i++) {
            list.add(String.format("%02d", i));
        }
        setChoosableStrings(list);
    }

    public void setChoosableStrings(List<String> strings) {
        values = new ArrayList<>(strings);
        // Keeps the old index if it still fits. With a shorter list the index is clamped to the
        // last row, and that change fires the listener.
        setIndex(index);
    }

    /** An index outside the list is moved to its nearest end. */
    public void setIndex(int index) {
        // For an empty list min gives -1 and max lifts it to 0, so the index stays 0 and getValue
        // returns null.
        int newIndex = Math.max(0, Math.min(index, values.size() - 1));
        boolean changed = newIndex != this.index;
        this.index = newIndex;
        invalidate();
        if (changed && listener != null) {
            listener.onIndexChanged(newIndex);
        }
    }

    public String getValue() {
        return values.isEmpty() ? null : values.get(index);
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = index;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, so dragging up selects later entries. The
                // cast truncates toward zero: with 100 px rows a 250 px drag gives 2 and a 50 px
                // drag gives 0.
                int rows = (int) ((downY - event.getY()) / rowHeight());
                if (rows != 0) {
                    // Once set, dragged stays true for the rest of the gesture, so moving back to
                    // the start still suppresses the tap step on release.
                    dragged = true;
                }
                setIndex(downIndex + rows);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // Only a gesture that never moved a whole row counts as a tap. The top third
                    // steps back, the bottom third steps forward and the middle does nothing.
                    if (event.getY() < rowHeight()) {
                        setIndex(index - 1);
                    } else if (event.getY() > 2 * rowHeight()) {
                        setIndex(index + 1);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float x = getWidth() / 2f;
        // Centres the text vertically in a row. Ascent is negative, so with a 100 px row, ascent
        // -17 and descent 4 the baseline sits 56.5 px below the row top.
        float baseline = (row - paint.descent() - paint.ascent()) / 2f;
        for (int i = -1; i <= 1; i++) {
            int at = index + i;
            if (at < 0 || at >= values.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(values.get(at), x, (i + 1) * row + baseline, paint);
        }
    }
}
