package com.lanneria.android.client.util;

import android.os.Handler;

/**
 * Helper class which provides throttle functionality to prevent too frequent method execution.
 * Each call cancels the previously scheduled runnable and schedules the new one after the throttle period.
 */
public class Throttler {

    /**
     * Created on the thread that constructs this object, so that thread needs a Looper and the
     * runnables run on it.
     */
    private final Handler handler = new Handler();
    private final long throttlePeriod;

    public Throttler(long throttlePeriod) {
        this.throttlePeriod = throttlePeriod;
    }

    public void run(Runnable runnable) {
        // Clears every pending runnable and message of this handler, so only the last call within
        // a period ever runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, throttlePeriod);
    }

}
