/*
 * Stand-in for Google Analytics, which can't be had here: it makes trackers that record the hits
 * they are sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker();
    }

    /**
     * Does nothing here, unlike the real one, which reports the activity's start.
     */
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
