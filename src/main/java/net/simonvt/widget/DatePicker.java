package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.PixDip;

/** Picker with a day, a month and a year column. */
public class DatePicker extends RelativeLayout {

    /**
     * Month names as shown in monthPicker, mapped to a calendar for that month. Insertion order
     * keeps January to December, so list position equals Calendar.MONTH. Names must be distinct,
     * as a repeated name would replace the earlier month.
     */
    public LinkedHashMap<String, Calendar> monthCalendars;

    public StringPicker dayPicker;
    public StringPicker monthPicker;
    public StringPicker yearPicker;

    public DatePicker(final Context context) {
        super(context);
        initViews(context, null);
    }

    public DatePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DatePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public final void initViews(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DatePicker);
            attributes.hasValue(R.styleable.DateTimePicker_customFont);
            attributes.recycle();
        }

        // create the views size based on screen density
        final int pickerHeight = PixDip.dipToPixel(200.0F, context.getResources());
        final int dayWidth = PixDip.dipToPixel(48.0F, context.getResources());
        final int monthWidth = PixDip.dipToPixel(89.0F, context.getResources());
        final int padding = PixDip.dipToPixel(8.0F, context.getResources());

        // build the views
        dayPicker = new StringPicker(context);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(dayWidth, pickerHeight);
        dayPicker.setLayoutParams(layoutParams);

        monthPicker = new StringPicker(context);
        layoutParams = new LayoutParams(monthWidth, pickerHeight);
        // Columns sit side by side through left margins. In dp the month column starts at 48 + 8 =
        // 56 and the year column at 56 + 89 + 8 = 153.
        layoutParams.setMargins(dayWidth + padding, 0, 0, 0);
        monthPicker.setLayoutParams(layoutParams);

        yearPicker = new StringPicker(context);
        layoutParams = new LayoutParams(monthWidth, pickerHeight);
        layoutParams.setMargins(dayWidth + padding + monthWidth + padding, 0, 0, 0);
        yearPicker.setLayoutParams(layoutParams);

        dayPicker.setFocusable(true);
        dayPicker.setFocusable(true);

        monthPicker.setFocusableInTouchMode(true);
        monthPicker.setFocusable(true);

        yearPicker.setFocusableInTouchMode(true);
        yearPicker.setFocusableInTouchMode(true);

        addView(dayPicker);
        addView(monthPicker);
        addView(yearPicker);
    }

    private void setTypeface(final Typeface typeface) {
        this.dayPicker.setTypeface(typeface);
        this.monthPicker.setTypeface(typeface);
        this.yearPicker.setTypeface(typeface);
    }

    /**
     * Builds 12 clones of cal that differ only in MONTH, each on its first day so that a short month
     * does not roll over into the next. This also rebuilds monthCalendars, so the returned list
     * must be the one given to monthPicker for getValue lookups to match.
     */
    public final List<String> populateMonths(final Calendar cal) {
        monthCalendars = new LinkedHashMap<String, Calendar>();
        List<String> months = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            Calendar calClone = (Calendar)cal.clone();
            calClone.set(Calendar.DAY_OF_MONTH, 1);
            calClone.set(Calendar.MONTH, i);
            String item = calendarDateToString(calClone);
            monthCalendars.put(item, calClone);
            months.add(item);
        }
        return months;
    }

    public String calendarDateToString(Calendar cal) {
        return getResources().getStringArray(R.array.months)[cal.get(Calendar.MONTH)];
    }

    /**
     * Gets the currently displayed value of the DatePicker
     * @return Calendar with the selected date
     */
    public Calendar getValue() {
        // Only valid after init has built monthCalendars. The clone keeps the stored month entry
        // unchanged.
        Calendar cal = monthCalendars.get(monthPicker.getValue());

        cal = (Calendar)cal.clone();

        // The day column always offers 1 to 31. A day past the month's length in the selected year
        // is clamped, so 31 in a 30-day month gives 30.
        cal.set(Calendar.YEAR, Integer.parseInt(yearPicker.getValue()));
        int selectedDay = Integer.parseInt(dayPicker.getValue());
        if (selectedDay > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            selectedDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
        return cal;
    }

    /**
     * Initializes the DatePicker views with default values
     * @param defaultCal calender with the default date
     */
    public void init(final Calendar defaultCal) {
        Calendar cal = defaultCal;
        if (cal == null) {
            cal = Calendar.getInstance();
        }

        // Each list starts at 1, January and 1950, so the indices are day - 1, MONTH and year -
        // 1950. The year list holds 200 entries, so only years 1950 to 2149 have an index.
        dayPicker.setChoosableIntegers(1, 31);
        List<String> months = populateMonths(cal);
        monthPicker.setChoosableStrings(months);
        yearPicker.setChoosableIntegers(1950, 2149);

        dayPicker.setIndex(cal.get(Calendar.DAY_OF_MONTH) - 1);
        monthPicker.setIndex(cal.get(Calendar.MONTH));
        yearPicker.setIndex(cal.get(Calendar.YEAR) - 1950);
    }
}
