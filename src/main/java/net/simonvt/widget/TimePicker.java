/*
 * Shows an hour column and a minute column split by a colon, and returns the chosen time on the
 * date of the calendar given to init. init keeps that calendar, fills the columns with 0 to 23 and
 * 0 to 59, sets them to its hour and minute, then registers this view as listener of both. Each
 * index change reads both columns and, from Jelly Bean on, speaks the new time. getValue needs
 * init to have run, since calendar is null before.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.PixDip;

public class TimePicker extends RelativeLayout implements StringPicker.OnIndexChangedListener {

    public StringPicker hourPicker;
    public StringPicker minutePicker;
    public TextView separatorView;

    /**
     * The calendar passed to init, or the current time if that was null; it is held by reference,
     * and getValue only changes copies of it.
     */
    public Calendar calendar;

    public TimePicker(final Context context) {
        super(context);
        initViews(context, null);
    }

    public TimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public final void initViews(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DateTimePicker);
            attributes.hasValue(R.styleable.DateTimePicker_customFont);
            attributes.recycle();
        }

        // create the pickers size based on screen density
        final int leftMargin = PixDip.dipToPixel(57.0F, context.getResources());
        final int pickerHeight = PixDip.dipToPixel(200.0F, context.getResources());
        final int pickerWidth = PixDip.dipToPixel(48.0F, context.getResources());
        final int separatorWidth = PixDip.dipToPixel(32.0F, context.getResources());

        // build the views
        hourPicker = new StringPicker(context);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        // Positions in dp: the hour column at 57, the colon at 105 and 32 wide, the minute column
        // at 137.
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        hourPicker.setLayoutParams(layoutParams);

        final LayoutInflater inflater = LayoutInflater.from(context);
        separatorView = (TextView)inflater.inflate(R.layout.number_picker_textview, null);
        layoutParams = new LayoutParams(separatorWidth, pickerHeight);
        layoutParams.setMargins(leftMargin + pickerWidth, 0, 0, 0);
        separatorView.setWidth(separatorWidth);
        separatorView.setText(":");
        separatorView.setLayoutParams(layoutParams);
        // Consumes every touch on the colon; together with turning off its focus, this keeps the
        // colon out of input.
        separatorView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        separatorView.setFocusable(false);
        separatorView.setFocusableInTouchMode(false);

        minutePicker = new StringPicker(context);
        layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        layoutParams.setMargins(leftMargin + pickerWidth + separatorWidth, 0, 0, 0);
        minutePicker.setLayoutParams(layoutParams);

        hourPicker.setFocusableInTouchMode(true);
        hourPicker.setFocusable(true);

        minutePicker.setFocusableInTouchMode(true);

        // Content descriptions that accessibility services read out for each column.
        hourPicker.setContentDescription("Kies uur");
        minutePicker.setContentDescription("Kies minuten");

        addView(hourPicker);
        addView(separatorView);
        addView(minutePicker);
    }

    private void setTypeface(final Typeface typeface) {
        this.hourPicker.setTypeface(typeface);
        this.minutePicker.setTypeface(typeface);
    }

    /**
     * Gets the currently displayed value of the TimePicker
     * @return Calendar with the selected time
     */
    public Calendar getValue() {
        int hour = Integer.parseInt(hourPicker.getValue());
        int minute = Integer.parseInt(minutePicker.getValue());
        // Copies the stored calendar so its date, zone, seconds and milliseconds carry over, and
        // only minute and hour are replaced.
        Calendar cal = (Calendar)calendar.clone();
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        return cal;
    }

    /**
     * Initializes the TimePicker views with default values
     * @param defaultCal calender with the default time
     */
    public void init(final Calendar defaultCal) {
        Calendar cal = defaultCal;
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        calendar = cal;

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        // Column values equal their indices, so hour and minute serve directly as indices below.
        hourPicker.setChoosableIntegers(0, 23);
        minutePicker.setChoosableIntegers(0, 59);

        hourPicker.setIndex(hour);
        minutePicker.setIndex(minute);
        // Listeners are attached after the initial indices are set; calling init again registers
        // this same listener again.
        hourPicker.setOnIndexChangedListener(this);
        minutePicker.setOnIndexChangedListener(this);
    }

    @Override
    public void onIndexChanged(int index) {
        // announceForAccessibility exists from API 16 on. The index argument is unused; both
        // columns are read to build a message with hour and minute joined by a colon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hourPicker.announceForAccessibility(String.format("De nieuwe tijd is %s:%s", hourPicker.getValue(), minutePicker.getValue()));
        }
    }
}
