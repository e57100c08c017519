/*
 * Screen, event and exception tracking; screenInstance may be a name string, a class or an object
 * whose class carries AnalyticsScreen.
 */
package com.lanneria.android.client.controller.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Analytics {
    void trackScreen(@NonNull Object screenInstance);

    void trackEvent(@NonNull String category, @NonNull String action, @Nullable String label, @Nullable Long value);

    void trackException(@NonNull String description, boolean isFatal);
}
