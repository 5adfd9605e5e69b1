/*
 * Stand-in for Google Analytics v2's GoogleAnalytics (not served by any registry): hands out
 * Trackers that log what they are told and send nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private Tracker defaultTracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
