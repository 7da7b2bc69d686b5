/*
 * Turns alert lists and numeric cause and effect codes into string resources for display.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;

import java.util.Collection;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Alert;

/**
 * Class utility for handling and translating alerts
 */

public class AlertUtils {

    // Get string from the list of alerts
    public static String getStringFromAlerts(Resources resources, Collection<Alert> alert, boolean isStop) {
        // Only the number of alerts is used, never their contents.
        String stringDetour = resources.getString(isStop ? R.string.stop : R.string.line);

        // Exactly one alert picks the singular resource; any other count, zero included, picks the
        // plural one. For example, three alerts on a stop give warnings_detour with 3 and the stop
        // label.
        if (alert.size() == 1) {
            return resources.getString(R.string.warning_detour, alert.size(), stringDetour);
        } else {
            return resources.getString(R.string.warnings_detour, alert.size(), stringDetour);
        }
    }

    // Get string resource by cause
    public static int getStringFromCause(int resource) {
        // Code 1 and any value with no case of its own both return cause_unknown.
        switch (resource) {
            case 2:
                return R.string.cause_other;
            case 3:
                return R.string.cause_technical_problem;
            case 4:
                return R.string.cause_strike;
            case 5:
                return R.string.cause_demonstration;
            case 6:
                return R.string.cause_accident;
            case 7:
                return R.string.cause_holiday;
            case 8:
                return R.string.cause_weather;
            case 9:
                return R.string.cause_maintenance;
            case 10:
                return R.string.cause_construction;
            case 11:
                return R.string.cause_police_activity;
            case 12:
                return R.string.cause_medical_emergency;
            default:
            case 1:
                return R.string.cause_unknown;
        }
    }

    // Get string resource by effect
    public static int getStringFromEffect(int resource) {
        // Code 1 and any value with no case of its own both return effect_no_service, not
        // effect_unknown_effect, which only code 8 returns.
        switch (resource) {
            case 2:
                return R.string.effect_reduced_service;
            case 3:
                return R.string.effect_significant_delays;
            case 4:
                return R.string.effect_detour;
            case 5:
                return R.string.effect_additional_service;
            case 6:
                return R.string.effect_modified_service;
            case 7:
                return R.string.effect_other_effect;
            case 8:
                return R.string.effect_unknown_effect;
            case 9:
                return R.string.effect_stop_moved;
            case 1:
            default:
                return R.string.effect_no_service;
        }
    }
}
