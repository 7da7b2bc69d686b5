/*
 * Turns departure timestamps, given in seconds since the epoch, into display text and TextView
 * state. Most methods cut millisecond values to whole minutes, so comparisons and differences move
 * in minute steps, and a realtime timestamp replaces the scheduled one when it is non-null and
 * positive. fillTimeUntil writes a countdown with colour and accessibility text, then hands the
 * status strings to handleScheduleRelationship, which sets the icon and strike-through.
 * fillDepartureTime writes a clock time with a delay suffix styled by TextFormatUtils.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.nortavel.kit.view.CustomFontTextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.DepartureTime;

import org.jetbrains.annotations.NotNull;

public class TimeUtils {
    /**
     * Strike-through is available only on CustomFontTextView; other TextView types are left
     * unchanged.
     */
    public static void applyStrikeThrough(TextView textView) {
        if (textView instanceof CustomFontTextView) {
            ((CustomFontTextView) textView).setStrikeThrough(true);
        }
    }

    /**
     * Counts calendar days from oldDate's midnight up to now's midnight by stepping one day at a
     * time, so Monday 23:00 to Tuesday 01:00 gives 1. The result is 0 when oldDate falls on or
     * after now's day.
     */
    public static int daysBetween(Calendar now, Calendar oldDate) {
        int days = 0;
        Calendar startDate = getDatePart(oldDate.getTime());
        Calendar endDate = getDatePart(now.getTime());

        while (startDate.before(endDate)) {
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    public static void fillDepartureTime(TextView textView, DepartureTime departureTime) {
        fillDepartureTime(textView, departureTime, false);
    }

    /**
     * Passes the scheduled and realtime departure timestamps on to the five-argument overload,
     * which sets withoutTimeReference to true.
     */
    public static String fillTimeUntil(TextView textView, DepartureTime departureTime, String stringScheduleRelationship, String stringRealtimeScheduleRelationship) {
        return fillTimeUntil(textView, departureTime.getDepartureTimestamp(), departureTime.getRealtimeDepartureTimestamp(), stringScheduleRelationship, stringRealtimeScheduleRelationship);
    }

    /**
     * from and to are in seconds and are scaled to milliseconds. A to of zero or less picks the
     * open-ended time_ranges_no_end text, and formatting uses the default locale and time zone.
     */
    public static String formatTimeRanges(Resources resources, long from, long to) {
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        if (to > 0) {
            return resources.getString(R.string.time_ranges, df.format(new Date(from * 1000)), df.format(new Date(to * 1000)));
        } else {
            return resources.getString(R.string.time_ranges_no_end, df.format(new Date(from * 1000)));
        }
    }

    /**
     * Returns a new Calendar at local midnight of the date's day, so daysBetween is not affected
     * by the time of day.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millis in second

        return cal;                                  // return the date part
    }

    /**
     * The direction is chosen by whether date is before now, and daysBetween is then given the
     * later moment first. Both sides map 0 to today and 1 to yesterday or tomorrow; larger counts
     * go into the days_before_now or days_after_now formats.
     */
    public static String getDayDifferenceString(Resources resources, Calendar now, Calendar date) {
        if (date.before(now)) {
            int days = daysBetween(now, date);
            if (days == 0) {
                return resources.getString(R.string.today);
            } else if (days == 1) {
                return resources.getString(R.string.yesterday);
            } else {
                return resources.getString(R.string.days_before_now, days);
            }
        } else {
            int days = daysBetween(date, now);
            if (days == 0) {
                return resources.getString(R.string.today);
            } else if (days == 1) {
                return resources.getString(R.string.tomorrow);
            } else {
                return resources.getString(R.string.days_after_now, days);
            }
        }
    }

    /**
     * Both times are in milliseconds and are cut to whole minutes before subtracting, so a =
     * 10:00:59 and b = 10:02:01 give 120000 ms and "0:02". Hours are not capped at 24, and minutes
     * are zero-padded.
     */
    public static String getHourMinuteDifferenceString(long a, long b) {
        long delay = (b - b % (1000 * 60)) - (a - a % (1000 * 60));

        long hours = delay / ((1000 * 60) * 60);
        long minutes = (delay / (60 * 1000)) % 60;

        String minutesText;

        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;
        }

        return hours + ":" + minutesText;
    }

    /**
     * Realtime is used over scheduled when it is positive, and the wait is measured from now. A
     * departure already in the past is clamped to zero and shows the now string.
     */
    public static String getTime(Resources resources, DepartureTime departureTime) {
        long departureTimestamp = ((departureTime.getRealtimeDepartureTimestamp() != null) && (departureTime.getRealtimeDepartureTimestamp() > 0)) ? departureTime.getRealtimeDepartureTimestamp() : departureTime.getDepartureTimestamp();
        long timestampInMillis = departureTimestamp * 1000;

        Calendar c = Calendar.getInstance();
        if (timestampInMillis - System.currentTimeMillis() < 0) {
            c.setTimeInMillis(0);
        } else {
            c.setTimeInMillis(timestampInMillis - System.currentTimeMillis());
        }
        // Setting UTC makes the millisecond duration read as hours and minutes without the local
        // offset added. Only the hour-of-day field is read, so a wait of 25 hours reads as 1 hour.
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        String stringMinutes = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;

        if (hours > 0) {
            return resources.getString(R.string.hours_minutes, hours, stringMinutes);
        } else if (minutes > 0) {
            return resources.getString(R.string.minutes_short, minutes);
        } else {
            return resources.getString(R.string.now);
        }
    }

    public static void handleScheduleRelationship(CustomFontTextView textView, String stringScheduleRelationship,
                                                  String stringRealtimeScheduleRelationship, boolean showCheckMark) {
        handleScheduleRelationship(textView, stringScheduleRelationship, stringRealtimeScheduleRelationship, showCheckMark, false);
    }

    /**
     * Compares whole minutes, so a departure earlier in the current minute is not yet past: at
     * 10:05:40, a departure of 10:05:10 returns false.
     */
    public static boolean isPast(DepartureTime departureTime) {
        long millisNow = System.currentTimeMillis();
        long departureMillis = departureTime.getDepartureTimestamp() * 1000;
        long departureTimestamp = departureMillis - departureMillis % (1000 * 60);

        if ((departureTime.getRealtimeDepartureTimestamp() != null) && (departureTime.getRealtimeDepartureTimestamp() > 0)) {
            long realtimeMillis = departureTime.getRealtimeDepartureTimestamp() * 1000;
            departureTimestamp = realtimeMillis - realtimeMillis % (1000 * 60);
        }
        millisNow = millisNow - millisNow % (1000 * 60);

        return ((departureTimestamp - millisNow) < 0);
    }

    /**
     * Returns true while the departure minute is no more than bufferMillis before the current
     * minute. With a buffer of 120000 and now at 10:05:30, a 10:03 departure gives -120000 and
     * returns true, while a 10:02 departure returns false.
     */
    public static boolean isPastNow(DepartureTime departureTime, long bufferMillis) {
        long millisNow = System.currentTimeMillis();
        long departureMillis = departureTime.getDepartureTimestamp() * 1000;
        long departureTimestamp = departureMillis - departureMillis % (1000 * 60);

        if ((departureTime.getRealtimeDepartureTimestamp() != null) && (departureTime.getRealtimeDepartureTimestamp() > 0)) {
            long realtimeMillis = departureTime.getRealtimeDepartureTimestamp() * 1000;
            departureTimestamp = realtimeMillis - realtimeMillis % (1000 * 60);
        }
        millisNow = millisNow - millisNow % (1000 * 60);

        return ((departureTimestamp - millisNow) >= -bufferMillis);
    }

    /**
     * At 12.250 s past the minute this gives 60000 - 12250 = 47750 ms.
     */
    public static long millisTillNextMinute() {
        Calendar cal = Calendar.getInstance();
        int secs = cal.get(Calendar.SECOND) * 1000;
        int milis = cal.get(Calendar.MILLISECOND);

        return 60 * 1000 - (secs + milis);
    }

    /**
     * Clears the text, the strike-through and all compound drawables, so a reused view starts
     * blank.
     */
    public static void resetField(@NotNull CustomFontTextView textView) {
        textView.setText("");
        textView.setStrikeThrough(false);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Returns the first entry in list order for which isPastNow holds, and later entries are not
     * checked. Returns null when none qualify or the list is empty.
     */
    public static DepartureTime selectFirstRelevantDepartureTime(List<DepartureTime> departureTimes, long bufferMillis) {
        for (DepartureTime dt : departureTimes) {
            if (isPastNow(dt, bufferMillis)) {
                return dt;
            }
        }
        return null;
    }

    /**
     * Same selection as above, but returns the position, or -1 when nothing qualifies.
     */
    public static int selectFirstRelevantDepartureTimeIndex(List<DepartureTime> departureTimes, long bufferMillis) {
        for (int i = 0; i < departureTimes.size(); i++) {
            DepartureTime dt = departureTimes.get(i);
            if (isPastNow(dt, bufferMillis)) {
                return i;
            }
        }
        return -1;
    }

    public static void fillDepartureTime(TextView textView, DepartureTime departureTime,
                                         boolean seconds) {
        fillDepartureTime(textView, departureTime.getArrivalTimestamp(),
                departureTime.getDepartureTimestamp(),
                departureTime.getRealtimeArrivalTimestamp(),
                departureTime.getRealtimeDepartureTimestamp(),
                false
        );
    }

    public static String fillTimeUntil(TextView textView, long departureTimeStart,
                                       Long realtimeDepartureTimeStart,
                                       String stringScheduleRelationship,
                                       String stringRealtimeScheduleRelationship) {
        return fillTimeUntil(textView, departureTimeStart, realtimeDepartureTimeStart, stringScheduleRelationship, stringRealtimeScheduleRelationship, true);
    }

    /**
     * The realtime status is applied first. CANCELED strikes the text and returns before the
     * scheduled status is looked at, while SCHEDULED, ADDED and UNSCHEDULED set the check or
     * actual_time icon unless withoutTimeReference is set. The scheduled status may then replace
     * that icon on SCHEDULED or strike the text on SKIPPED; any other value keeps the state set
     * here.
     */
    public static void handleScheduleRelationship(CustomFontTextView textView,
                                                   String stringScheduleRelationship,
                                                  String stringRealtimeScheduleRelationship,
                                                   boolean showCheckMark,
                                                   boolean withoutTimeReference) {
        // The view may be reused, so strike-through and icon are reset before a status is applied.
        // Only a struck view is reset: the reset also drops the colour and spans just set.
        if (textView.isStrikedThrough()) textView.setStrikeThrough(false);
        textView.setCompoundDrawablesWithIntrinsicBounds(showCheckMark ? R.drawable.ic_check_small : 0 , 0, 0, 0);

        // Null status strings are skipped because a switch on a null String throws.
        if (stringRealtimeScheduleRelationship != null) {
            switch (stringRealtimeScheduleRelationship) {
                case "SCHEDULED":
                case "ADDED":
                case "UNSCHEDULED":
                    if (!withoutTimeReference) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(showCheckMark ? R.drawable.ic_check_small : R.drawable.actual_time, 0, 0, 0);
                    }
                    break;
                case "CANCELED":
                    applyStrikeThrough(textView);
                    return;
            }
        }

        if (stringScheduleRelationship != null) {
            switch (stringScheduleRelationship) {
                case "SCHEDULED":
                    if (!withoutTimeReference) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(showCheckMark ? R.drawable.ic_check_small : R.drawable.actual_time, 0, 0, 0);
                    }
                    break;
                case "SKIPPED":
                    applyStrikeThrough(textView);
                    break;
            }
        }
    }

    /**
     * Example: scheduled 10:00, realtime 10:03 and now 09:50 give realtimeDiffers true, minutes
     * 13, and the minutes_short text in realtime_color.
     */
    public static String fillTimeUntil(TextView textView, long departureTimeStart, Long
            realtimeDepartureTimeStart, String stringScheduleRelationship, String
                                               stringRealtimeScheduleRelationship, boolean withoutTimeReference) {
        boolean departed = false;
        boolean realtimeDiffers = false;

        long timeDeparture = departureTimeStart * 1000;
        // With both values in whole minutes, the difference below is always a multiple of 60000,
        // so realtimeDiffers is true exactly when the two minutes differ.
        timeDeparture = timeDeparture - timeDeparture % (1000 * 60);

        if (realtimeDepartureTimeStart != null && realtimeDepartureTimeStart > 0) {
            long realtimeDepartureTimeReal = realtimeDepartureTimeStart * 1000;
            realtimeDepartureTimeReal = realtimeDepartureTimeReal - realtimeDepartureTimeReal % (1000 * 60);
            long difference = realtimeDepartureTimeReal - timeDeparture;
            // realtime only counts as different when it deviates by at least a minute
            realtimeDiffers = !(difference < 60 * 1000 && difference > -60 * 1000);
            timeDeparture = realtimeDepartureTimeReal;
        }

        // Now is cut to the minute as well, so a departure within the current minute gives zero
        // and shows the now text.
        long timeNow = System.currentTimeMillis();
        timeNow = timeNow - timeNow % (1000 * 60);

        Calendar cal = Calendar.getInstance();
        // departed is set for a negative difference and the absolute value is kept. A departure 1
        // h 5 min ago therefore still shows "1:05", because the hours check comes before departed;
        // under an hour it shows now.
        if ((timeDeparture - timeNow) < 0) {
            cal.setTimeInMillis(timeNow - timeDeparture);
            departed = true;
        } else {
            cal.setTimeInMillis(timeDeparture - timeNow);
        }
        // Same UTC read as in getTime: only hour-of-day and minute are used, so whole days drop
        // out of a difference of a day or more.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        String strMinutes = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;

        if (realtimeDiffers) {
            textView.setTextColor(textView.getResources().getColor(R.color.realtime_color));
            if (hours > 0) {
                textView.setText(String.format("%d:%s", hours, strMinutes));
                textView.setContentDescription(textView.getResources().getString(R.string.hours_minutes_description, hours, strMinutes));
            } else if (departed || minutes == 0) {
                textView.setText(textView.getResources().getString(R.string.now));
                textView.setContentDescription(textView.getText());
            } else {
                textView.setText(textView.getResources().getString(R.string.minutes_short, minutes));
                textView.setContentDescription(textView.getResources().getString(R.string.minutes_short_description, minutes));
            }
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.text_color_dark));
            if (hours > 0) {
                textView.setText(String.format("%d:%s", hours, strMinutes));
                textView.setContentDescription(textView.getResources().getString(R.string.hours_minutes_description, hours, strMinutes));
            } else if (departed || minutes == 0) {
                textView.setText(R.string.now);
                textView.setContentDescription(textView.getText());
            } else {
                // Only this branch styles part of the text: formatMinutes gives the last character
                // the textColorLight style. The realtime branch sets plain text, so the realtime
                // colour covers all of it.
                textView.setText(TextFormatUtils.formatMinutes(textView.getContext(), textView.getResources().getString(R.string.minutes_short, minutes), R.style.textColorLight));
                textView.setContentDescription(textView.getResources().getString(R.string.minutes_short_description, minutes));
            }
        }
        // Status handling needs a CustomFontTextView. The check mark is requested only for a
        // departed item when withoutTimeReference is true.
        if (textView instanceof CustomFontTextView) {
            handleScheduleRelationship(
                    (CustomFontTextView) textView,
                    stringScheduleRelationship,
                    stringRealtimeScheduleRelationship,
                    departed && withoutTimeReference,
                    withoutTimeReference
            );
        }

        return textView.getText().toString();
    }

    /**
     * Shows the scheduled clock time as HH:mm in the default time zone and appends a delay note
     * when the matching realtime value differs. isArrivalTime picks arrival or departure for both
     * values.
     */
    public static void fillDepartureTime(
            TextView textView,
            long arrivalTimeStart,
            long departureTimeStart,
            Long realtimeArrivalTimeStart,
            Long realtimeDepartureTimeStart,
            boolean isArrivalTime
    ) {
        SimpleDateFormat simpleDateFormat;
        long timeStart, timeRealStart;

        simpleDateFormat = new SimpleDateFormat("HH:mm");

        if(isArrivalTime) {
            timeStart = arrivalTimeStart * 1000;
        }else {
            timeStart = departureTimeStart * 1000;
        }
        timeStart = timeStart - timeStart % (1000 * 60);

        // difference between the scheduled and the realtime moment
        if (!isArrivalTime) {
            if(realtimeDepartureTimeStart != null && realtimeDepartureTimeStart > 0) {
                long timeRealStartReal = realtimeDepartureTimeStart * 1000;
                timeRealStartReal = timeRealStartReal - timeRealStartReal % (1000 * 60);
                // Scheduled minus realtime, so a negative value means late: scheduled 10:00 and
                // realtime 10:04 give -240000, which becomes the extra_mins text with 4. Without a
                // positive realtime value it stays 0, and only the time is shown.
                timeRealStart = timeStart - timeRealStartReal;
            } else {
                timeRealStart = 0;
            }
        } else {
            if(realtimeArrivalTimeStart != null && realtimeArrivalTimeStart > 0) {
                long timeRealStartReal = realtimeArrivalTimeStart * 1000;
                timeRealStartReal = timeRealStartReal - timeRealStartReal % (1000 * 60);
                timeRealStart = timeStart - timeRealStartReal;
            } else {
                timeRealStart = 0;
            }
        }

        // Both times are whole minutes, so any nonzero difference passes one of these thresholds.
        // An early realtime uses less_mins with a positive count, and formatDelay styles the text
        // after the five-character time.
        if (timeRealStart <= -60 * 1000) {
            textView.setText(TextFormatUtils.formatDelay(textView.getContext(), String.format("%s %s", simpleDateFormat.format(new Date(timeStart)), textView.getResources().getString(R.string.extra_mins, -timeRealStart / (60 * 1000))), R.style.textColorDelay));
        } else if (timeRealStart >= 60 * 1000) {
            textView.setText(TextFormatUtils.formatDelay(textView.getContext(), String.format("%s %s", simpleDateFormat.format(new Date(timeStart)), textView.getResources().getString(R.string.less_mins, (timeRealStart / (60 * 1000)))), R.style.textColorDelay));
        } else {
            textView.setText(simpleDateFormat.format(new Date(timeStart)));
        }
    }
}
