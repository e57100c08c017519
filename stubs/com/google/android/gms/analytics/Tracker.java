// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics for Android, which no
// registry serves). A hit is written to the log, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends hits for one tracking id; the screen name set last goes with every later hit.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        Log.i(TAG, "hit " + hit);
    }
}
