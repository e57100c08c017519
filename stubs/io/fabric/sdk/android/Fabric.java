// Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK, which no registry serves). Starting
// it installs an uncaught-exception handler that has the kits log the crash, then hands the crash
// on to the handler that was there before.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts the crash reporting kits.
 */
public class Fabric {

    private static Fabric sInstance;

    /**
     * Crashlytics kits only, where Fabric.with takes any Kit.
     */
    private final Crashlytics[] mKits;

    private Fabric(Crashlytics[] kits) {
        mKits = kits;
    }

    /**
     * Only the first call takes effect.
     */
    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(kits);
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // Reported once, however many kits were given.
                    if (sInstance.mKits.length > 0) {
                        sInstance.mKits[0].reportCrash(thread, throwable);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        return sInstance;
    }
}
