/*
 * Wraps a string in a SpannableString and gives one part of it the TextAppearanceSpan of the given
 * style. The styled part is either the tail after the first five characters, the last character,
 * the two characters after the hour digits together with the last character, or the distance
 * suffix after a station name.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

public class TextFormatUtils {

    public static SpannableString formatDelay(Context context, String departureDelay, int style) {
        SpannableString ss = new SpannableString(departureDelay);
        // Index 5 is just past an "HH:mm" time like the ones fillDepartureTime builds, so
        // everything after the time is styled. A string shorter than five characters makes setSpan
        // throw.
        ss.setSpan(new TextAppearanceSpan(context, style), 5, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString formatMinutes(Context context, String timeUntilDeparture, int style) {
        SpannableString ss = new SpannableString(timeUntilDeparture);
        // For strings longer than two characters only the last character is styled, so a
        // four-character string gets index 3; shorter strings are styled whole.
        ss.setSpan(new TextAppearanceSpan(context, style), (ss.length() > 2 ? ss.length() - 1 : 0), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString formatHoursAndMinutes(Context context, int hours, String timeUntilDeparture, int style) {
        SpannableString ss = new SpannableString(timeUntilDeparture);
        // With hours 12 the digits end at index 2, so indices 2 and 3 get the style, and so does
        // the final character.
        int locMainText = String.valueOf(hours).length();
        ss.setSpan(new TextAppearanceSpan(context, style), locMainText, locMainText + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, style), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString formatStationDistance(Context context, String stationName, String distance, int style) {
        SpannableString ss = new SpannableString(stationName + distance);
        ss.setSpan(new TextAppearanceSpan(context, style), stationName.length(), stationName.length() + distance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
