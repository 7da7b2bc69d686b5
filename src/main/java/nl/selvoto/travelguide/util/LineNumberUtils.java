/*
 * Fills a TextView chip with a leg's line name. Rail product names are first swapped for short
 * forms taken from two parallel string arrays. An empty result hides the chip. Route colours are
 * applied only when asked for and parseable.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.TripLeg;

/**
 * The line-number chip of a trip leg.
 */
public class LineNumberUtils {

    /**
     * Shows the leg's (shortened) line number, hidden when the leg has none. With useRouteColors the
     * chip takes the route's colours when the leg has them.
     */
    public static void setupModalityNumber(TextView view, TripLeg leg, boolean useRouteColors) {
        String number = shortenRailName(view.getResources(), leg.getRouteShortName());
        // null becomes "" in shortenRailName, so a leg without a route short name is hidden here
        // as well as one whose name is empty.
        if (TextUtils.isEmpty(number)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(number);
        view.setVisibility(View.VISIBLE);
        if (useRouteColors) {
            Integer background = parseColor(leg.getRouteColor());
            Integer text = parseColor(leg.getRouteTextColor());
            // Each colour is applied only when it parses; otherwise the view keeps the colours it
            // already has.
            if (background != null) {
                view.setBackgroundColor(background);
            }
            if (text != null) {
                view.setTextColor(text);
            }
        }
    }

    /**
     * Rail product names (e.g. "Intercity", "Sprinter") become their short form; other names are
     * returned as they are, null as "".
     */
    public static String shortenRailName(Resources resources, String name) {
        if (name == null) {
            return "";
        }
        String[] names = resources.getStringArray(R.array.rail_product_names);
        String[] shortNames = resources.getStringArray(R.array.rail_product_short_names);
        // Index i of names matches index i of shortNames; matching ignores case, so "SPRINTER"
        // finds "Sprinter", and the first match wins.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return shortNames[i];
            }
        }
        return name;
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Accepts colours with or without the leading #, so "FF8800" becomes "#FF8800"; text
            // that still fails to parse yields null.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
