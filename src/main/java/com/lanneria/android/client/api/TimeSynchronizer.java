/*
 * Estimates the offset between the local clock and the server clock. The caller marks the time
 * before and after a request, then passes the server time. The delta is measured from the midpoint
 * of that request window.
 */
package com.lanneria.android.client.api;

import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.MindCalendar;

public class TimeSynchronizer {

    private long timeBeforeMeasure;
    private long timeAfterMeasure;
    private int delta;

    public void markTimeBeforeMeasure() {
        timeBeforeMeasure = System.currentTimeMillis();
    }

    public void markTimeAfterMeasure() {
        timeAfterMeasure = System.currentTimeMillis();
    }

    public void setServerTime(MindCalendar serverTime) {
        final long duration = timeAfterMeasure - timeBeforeMeasure;
        final long timeInMillis = serverTime.getTimeInMillis();
        // The local midpoint minus the server time. Example: before 1000, after 1200 and server
        // 900 gives 1000 + 100 - 900 = 200 ms, which is positive when the local clock is ahead.
        // The cast truncates to int.
        delta = (int) (timeBeforeMeasure + duration / 2 - timeInMillis);
        Debug.log(TimeSynchronizer.class, "Server time delta = " + delta + " millis");
        Debug.log(TimeSynchronizer.class, "Measurement duration = " + duration + " millis");
    }

    public int getDelta() {
        return delta;
    }

}
