/*
 * Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics in this folder): it keeps the
 * fields set on it; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * enableAutoActivityTracking only stores its flag; Google Analytics would log activity screens.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private boolean autoActivityTracking;

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }
}
