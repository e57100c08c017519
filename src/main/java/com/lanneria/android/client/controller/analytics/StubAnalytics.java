/*
 * Analytics implementation whose methods accept every call and do nothing, so callers can locate
 * an Analytics without any hits being sent.
 */
package com.lanneria.android.client.controller.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class StubAnalytics implements Analytics {
    @Override
    public void trackScreen(@NonNull Object screenInstance) { }

    @Override
    public void trackEvent(@NonNull String category, @NonNull String action, @Nullable String label,
            @Nullable Long value) { }

    @Override
    public void trackException(@NonNull String description, boolean isFatal) { }
}
