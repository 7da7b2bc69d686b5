/*
 * Shows a scrolling list of labelled days around today next to hour and minute columns, and turns
 * the selection back into a Calendar. init sizes the day window from daysInPast and daysInFuture
 * and stores it in startOffset and endOffset. It then has populateDates build one Calendar per
 * day, keyed by its label in dateCalendars. getValue looks up the chosen label in that map and
 * applies the hour and minute columns to a copy. Every constructor runs initViews, but init must
 * be called before getValue, since dateCalendars stays null until then.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.util.PixDip;

/** Picker with a day column, an hour column and a minute column. */
public class DateTimePicker extends RelativeLayout {

    /**
     * Maps each day label to its Calendar in display order; getValue depends on the strings shown
     * by datePicker being exactly these keys.
     */
    public LinkedHashMap<String, Calendar> dateCalendars;
    /**
     * First and last day offsets from today shown in datePicker, both inclusive; only init sets
     * them, and populateDates reads whatever they hold when it is called.
     */
    public int startOffset;
    public int endOffset;
    public StringPicker datePicker;
    public StringPicker hourPicker;
    public StringPicker minutePicker;
    public TextView separatorView;

    /**
     * Chooses abbreviated weekday names and the narrower date column; like the two fields below,
     * it is read only from XML attributes, so without attributes it stays false and they stay 0.
     */
    public boolean abbreviated;
    /**
     * Requested days before and after today; init widens the window from these so that at least
     * seven days show.
     */
    public int daysInPast;
    public int daysInFuture;

    public DateTimePicker(final Context context) {
        super(context);
        initViews(context, null);
    }

    public DateTimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DateTimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public final void initViews(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DateTimePicker);
            attributes.hasValue(R.styleable.DateTimePicker_customFont);

            abbreviated = attributes.getBoolean(R.styleable.DateTimePicker_abbreviated, false);
            // Attribute defaults of 4 past and 4 future give nine day entries after init, offsets
            // -4 to 4.
            daysInPast = attributes.getInt(R.styleable.DateTimePicker_daysInPast, 4);
            daysInFuture = attributes.getInt(R.styleable.DateTimePicker_daysInFuture, 4);

            attributes.recycle();
        }

        // create the pickers size based on screen density
        final int pickerHeight = PixDip.dipToPixel(200.0F, context.getResources());
        final int datePickerWidth = PixDip.dipToPixel(abbreviated ? 130.0F : 160.0F, context.getResources());
        final int pickerWidth = PixDip.dipToPixel(48.0F, context.getResources());
        final int padding = PixDip.dipToPixel(8.0F, context.getResources());

        // build the views
        datePicker = new StringPicker(context);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(datePickerWidth, pickerHeight);
        datePicker.setLayoutParams(layoutParams);

        hourPicker = new StringPicker(context);
        layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        // Columns are placed by left margins alone: in dp the date column starts at 0 and the hour
        // column at 168 with the full width. The colon follows at 216 and the minutes 8 dp later
        // at 224.
        layoutParams.setMargins(datePickerWidth + padding, 0, 0, 0);
        hourPicker.setLayoutParams(layoutParams);

        final LayoutInflater inflater = LayoutInflater.from(context);
        separatorView = (TextView)inflater.inflate(R.layout.number_picker_textview, null);
        layoutParams = new LayoutParams(padding, pickerHeight);
        layoutParams.setMargins(datePickerWidth + padding + pickerWidth, 0, 0, 0);
        separatorView.setWidth(padding);
        separatorView.setText(":");
        separatorView.setLayoutParams(layoutParams);
        // Consumes every touch on the colon so it is handled here and not passed on.
        separatorView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        minutePicker = new StringPicker(context);
        layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        layoutParams.setMargins(datePickerWidth + padding + pickerWidth + padding, 0, 0, 0);
        minutePicker.setLayoutParams(layoutParams);

        datePicker.setFocusable(true);
        datePicker.setFocusable(true);

        hourPicker.setFocusableInTouchMode(true);
        hourPicker.setFocusable(true);

        minutePicker.setFocusableInTouchMode(true);
        minutePicker.setFocusableInTouchMode(true);

        addView(datePicker);
        addView(hourPicker);
        addView(separatorView);
        addView(minutePicker);
    }

    private void setTypeface(final Typeface typeface) {
        this.datePicker.setTypeface(typeface);
        this.hourPicker.setTypeface(typeface);
        this.minutePicker.setTypeface(typeface);
    }

    public final List<String> populateDates(final Calendar cal) {
        dateCalendars = new LinkedHashMap<String, Calendar>();
        List<String> dates = new ArrayList<String>();
        // Offsets run from startOffset to endOffset inclusive; with -3 and 3 this builds seven
        // entries.
        for (int i = startOffset; i < endOffset + 1; i++) {
            Calendar calClone = (Calendar)cal.clone();
            // Each entry is moved to today's day of month before the offset is added, so offsets
            // count from today.
            calClone.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            calClone.add(Calendar.DAY_OF_MONTH, i);
            String item = calendarDateToString(i, calClone);
            dateCalendars.put(item, calClone);
            dates.add(item);
        }
        return dates;
    }

    public String calendarDateToString(int position, Calendar cal) {
        // Offset 0 takes the eighth entry of the weekday array, the one after the seven names
        // indexed by DAY_OF_WEEK minus 1, so Sunday gives index 0; every other day reads weekday,
        // day number and month name.
        return (position == 0 ? abbreviated ?
            getResources().getStringArray(R.array.days_of_week_abbreviated)[7]
            : getResources().getStringArray(R.array.days_of_week)[7]
            : String.format("%s %s %s",
            abbreviated ? getResources().getStringArray(
                R.array.days_of_week_abbreviated)[cal.get(Calendar.DAY_OF_WEEK) - 1]
                : getResources().getStringArray(R.array.days_of_week)[cal.get(Calendar.DAY_OF_WEEK) - 1],
            Integer.toString(cal.get(Calendar.DAY_OF_MONTH)),
            getResources().getStringArray(R.array.months)[cal.get(Calendar.MONTH)]));
    }

    public int getDaysInFuture() {
        return daysInFuture;
    }

    public int getDaysInPast() {
        return daysInPast;
    }

    /**
     * Gets the currently displayed value of the DateTimePicker
     *
     * @return Calendar with the selected date and time
     */
    public Calendar getValue() {
        // The displayed label is the map key. A copy is taken so that setting hour and minute
        // leaves the stored day unchanged, and seconds and milliseconds stay as they were when
        // init built the list.
        Calendar cal = dateCalendars.get(datePicker.getValue());
        cal = (Calendar)cal.clone();
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourPicker.getValue()));
        cal.set(Calendar.MINUTE, Integer.parseInt(minutePicker.getValue()));
        return cal;
    }

    /**
     * Initializes the DateTimePicker views with default values
     *
     * @param defaultCal calender with the default date
     */
    public void init(final Calendar defaultCal) {
        // Past days are held as a negative offset; a negative daysInPast or daysInFuture is
        // clamped to 0 so today stays inside the window.
        int defDaysInPast = -daysInPast;
        int defDaysInFuture = daysInFuture;

        if (defDaysInPast > 0) {
            defDaysInPast = 0;
        }
        if (daysInFuture < 0) {
            defDaysInFuture = 0;
        }

        // Widens one step at a time, past first, until the window spans at least seven days. With
        // 0 and 0 it grows to -3 to 3; with 0 and 5 only the past side moves, to -1.
        while (defDaysInFuture - defDaysInPast < 6) {
            --defDaysInPast;
            if (defDaysInFuture - defDaysInPast < 6) {
                ++defDaysInFuture;
            }
        }

        Calendar cal = defaultCal;
        if (cal == null) {
            cal = Calendar.getInstance();
        }

        this.startOffset = defDaysInPast;
        this.endOffset = defDaysInFuture;

        // The list is built around the current moment in the default date's time zone, not around
        // the default date itself.
        final Calendar newCal = Calendar.getInstance(cal.getTimeZone());
        final List<String> dates = populateDates(newCal);
        datePicker.setChoosableStrings(dates);

        hourPicker.setChoosableIntegers(0, 23);
        minutePicker.setChoosableIntegers(0, 59);

        // Number of whole local days between the default date and today
        final long defTimeInMillis = cal.getTimeInMillis();
        // Each instant is shifted by its zone offset and cut to a whole day, giving local midnight
        // as a day count; the difference is the default date's offset from today. For example,
        // tomorrow 01:00 against now at 23:00 gives 1, though only two hours lie between.
        final long defOffsetTime = defTimeInMillis + cal.getTimeZone().getOffset(defTimeInMillis);
        final long defDefaultTruncTime = defOffsetTime - defOffsetTime % DateUtils.DAY_IN_MILLIS;

        final long newCalTimeInMillis = newCal.getTimeInMillis();
        final long newCalOffsetTime = newCalTimeInMillis + newCal.getTimeZone().getOffset(newCalTimeInMillis);
        final long newCalDefaultTruncTime = newCalOffsetTime - newCalOffsetTime % DateUtils.DAY_IN_MILLIS;

        final int dayIndex = (int)((defDefaultTruncTime - newCalDefaultTruncTime) / DateUtils.DAY_IN_MILLIS);
        // Index 0 holds startOffset, so offset d sits at d minus startOffset: with startOffset -3,
        // tomorrow is index 4.
        datePicker.setIndex(-startOffset + dayIndex);
        hourPicker.setIndex(cal.get(Calendar.HOUR_OF_DAY));
        minutePicker.setIndex(cal.get(Calendar.MINUTE));
    }

    /**
     * Setters only store the value; the day list changes on the next init call.
     */
    public void setDaysInFuture(final int daysInFuture) {
        this.daysInFuture = daysInFuture;
    }

    public void setDaysInPast(final int daysInPast) {
        this.daysInPast = daysInPast;
    }
}
