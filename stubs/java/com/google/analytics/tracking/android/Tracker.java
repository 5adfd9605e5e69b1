/*
 * Stand-in for Google Analytics v2's Tracker (not served by any registry): it logs each view and
 * event it is told of and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setStartSession(boolean start) {
        Log.d("Tracker", trackingId + " session " + (start ? "start" : "end"));
    }

    public void trackView(String screen) {
        Log.d("Tracker", trackingId + " view " + screen);
    }

    public void trackEvent(String category, String action, String label, long value) {
        Log.d("Tracker", trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
    }
}
