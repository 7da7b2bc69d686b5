/*
 * Builds the number formats for fares and emissions and picks crowding icons for legs; each format
 * is built anew on every call.
 */
package nl.selvoto.travelguide.util;

import androidx.annotation.DrawableRes;

import java.text.NumberFormat;
import java.util.Currency;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.TripLeg;

/**
 * Formatting shared by the itinerary screens.
 */
public class ItineraryUtils {

    /**
     * Fares are in euros, shown in the device's number format, e.g. €12.50.
     */
    public static NumberFormat getFareFormat() {
        // A new format per call, since NumberFormat instances are mutable and not thread-safe; the
        // device locale sets separators and symbol placement, and setCurrency makes the symbol the
        // euro's.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        return format;
    }

    /**
     * Kilograms with one decimal, e.g. 2.5.
     */
    public static NumberFormat getEmissionFormat() {
        NumberFormat format = NumberFormat.getNumberInstance();
        // 2 is shown as 2.0 and 2.46 as 2.5.
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        return format;
    }

    /**
     * Crowding icon for an occupancy level 1 (quiet) to 3 (crowded); 0 (no icon) for an unknown
     * level or a walking leg.
     */
    @DrawableRes
    public static int getDrawableForOccupancy(Integer occupancy, String mode) {
        // The null check comes first so occupancy is never unboxed while null.
        if (occupancy == null || occupancy <= 0 || TripLeg.MODE_WALK.equals(mode)) {
            return 0;
        }
        switch (occupancy) {
            case 1:
                return R.drawable.occupancy_low;
            case 2:
                return R.drawable.occupancy_medium;
            // Any level above 2, such as 5, gets the crowded icon.
            default:
                return R.drawable.occupancy_high;
        }
    }
}
