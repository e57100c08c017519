// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Android,
// which no registry serves). Trackers log their hits instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Makes trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
