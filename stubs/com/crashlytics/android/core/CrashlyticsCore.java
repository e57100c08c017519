// Stand-in for com.crashlytics.android.core.CrashlyticsCore (the core of the Crashlytics kit,
// which no registry serves): it carries no settings the code uses.
package com.crashlytics.android.core;

/**
 * Core settings of the crash reporting kit.
 */
public class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    public static class Builder {

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
