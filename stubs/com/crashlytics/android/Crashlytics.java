// Stand-in for com.crashlytics.android.Crashlytics (the Crashlytics crash reporting kit, which no
// registry serves). Nothing is sent: log lines and keys are written to the log, and a crash is
// logged with the keys set so far (see io.fabric.sdk.android.Fabric).
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.Map;
import java.util.TreeMap;

/**
 * Crash reporting kit: breadcrumb log lines and key/value pairs that go with a crash report.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS = new TreeMap<>();

    private final CrashlyticsCore mCore;

    public Crashlytics() {
        this(new CrashlyticsCore.Builder().build());
    }

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    public static void log(String message) {
        // Only written to the log in this stub, unlike Crashlytics, which keeps the line for the
        // next crash report and does not write it to the log.
        Log.i(TAG, message);
    }

    /**
     * A null value removes the key.
     */
    public static void setString(String key, String value) {
        synchronized (KEYS) {
            if (value == null) {
                KEYS.remove(key);
            } else {
                KEYS.put(key, value);
            }
        }
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    /**
     * Logs a crash report: the keys set so far and the throwable.
     */
    public void reportCrash(Thread thread, Throwable throwable) {
        synchronized (KEYS) {
            Log.e(TAG, "crash in thread " + thread.getName() + ", keys " + KEYS, throwable);
        }
    }

    public static class Builder {

        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return mCore != null ? new Crashlytics(mCore) : new Crashlytics();
        }
    }
}
