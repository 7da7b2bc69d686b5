/*
 * Stand-in for Google Analytics v4 (play-services-analytics), which no registry here serves and
 * whose service no longer takes hits. Own code with the members the app calls: trackers are built
 * from the app's tracker XML and keep their fields; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private boolean dryRun;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context);
        return instance;
    }

    /**
     * In this stub the flag is only stored and read nowhere, and no hit is sent either way,
     * whereas in Google Analytics dry run is what keeps hits from being sent.
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * Reads a tracker configuration (an XML resource of string and bool items, such as
     * ga_trackingId and ga_autoActivityTracking) into a new tracker.
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || parser.getAttributeValue(null, "name") == null) continue;
                String name = parser.getAttributeValue(null, "name");
                String value = parser.nextText().trim();
                if ("ga_trackingId".equals(name)) tracker.set("&tid", value);
                else if ("ga_autoActivityTracking".equals(name)) tracker.enableAutoActivityTracking(Boolean.parseBoolean(value));
                else tracker.set("&" + name, value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        }
        return tracker;
    }
}
