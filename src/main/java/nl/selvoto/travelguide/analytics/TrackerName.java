/*
 * Enumerates three analytics tracker names.
 */
package nl.selvoto.travelguide.analytics;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
