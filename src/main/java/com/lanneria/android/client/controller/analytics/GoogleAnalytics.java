/*
 * Sends screen views, events and exceptions to a Google Analytics tracker built from a tracking id
 * resource. Screen names and event categories are prefixed with a phone or tablet base chosen from
 * a boolean resource. Screen names come from a string, a class or an annotated instance, and a
 * screen view is sent only when the name differs from the last one sent.
 */
package com.lanneria.android.client.controller.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Strings;

public class GoogleAnalytics implements Analytics {
    private final static String BASE_CATEGORY_PHONE = "android.phone";
    private final static String BASE_CATEGORY_TABLET = "android.tablet";
    private final String baseCategory;
    private final Tracker tracker;
    /**
     * Last screen name sent; it is not sent again for a repeated name.
     */
    private String currentScreenName;

    public GoogleAnalytics(Context context) {
        String trackingId = context.getString(R.string.ga_trackingId);
        Debug.log(GoogleAnalytics.class, "Tracking ID:" + trackingId);

        tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker(trackingId);

        baseCategory = context.getResources().getBoolean(R.bool.isPhone) ? BASE_CATEGORY_PHONE : BASE_CATEGORY_TABLET;
    }

    @Override
    public void trackScreen(@NonNull Object screenInstance) {
        String newScreenName = extractScreenNameFromInstance(screenInstance);
        // If trackScreen is called twice for a class annotated "login" on a phone, one hit named
        // "android.phone.login" is sent. A null or empty name sends nothing and keeps the previous
        // name.
        if (!Strings.isNullOrEmpty(newScreenName) && !newScreenName.equals(currentScreenName)) {
            Debug.log(GoogleAnalytics.class, "Screen tracked. name:" + newScreenName);

            currentScreenName = newScreenName;
            // The screen name set on the tracker also stays in place for hits sent after it.
            tracker.setScreenName(applyBaseCategory(newScreenName));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void trackEvent(@NonNull String category, @NonNull String action, @Nullable String label,
            @Nullable Long value) {
        Debug.log(GoogleAnalytics.class, String.format("Event tracked. cat:%s, act:%s, lbl:%s, val:%s",
                category, action, label, value == null ? "null" : String.valueOf(value)));

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(applyBaseCategory(category));
        builder.setAction(action);
        // Label and value are optional and are left unset on the hit when null.
        if (label != null) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }
        tracker.send(builder.build());
    }

    @Override
    public void trackException(@NonNull String description, boolean isFatal) {
        Debug.log(GoogleAnalytics.class, String.format("Exception tracked. fatal:%b, descr:%s", isFatal, description));

        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(isFatal).build());
    }

    /**
     * For "settings" on a tablet this gives "android.tablet.settings".
     */
    private String applyBaseCategory(String partCategory) {
        return baseCategory + "." + partCategory;
    }

    private String extractScreenNameFromInstance(Object screen) {
        String screenName = null;
        // Strings are used as they are. For a Class without the annotation the last branch checks
        // Class.class, which is not annotated, so the result is null.
        if (screen instanceof String) {
            screenName = screen.toString();
        } else if (screen instanceof Class &&
                ((Class) screen).isAnnotationPresent(AnalyticsScreen.class)) {
            Class<?> screenClass = (Class) screen;
            AnalyticsScreen screenAnnotation = screenClass.getAnnotation(AnalyticsScreen.class);
            screenName = screenAnnotation.value();
        } else if (screen != null && screen.getClass().isAnnotationPresent(AnalyticsScreen.class)) {
            AnalyticsScreen screenAnnotation = screen.getClass().getAnnotation(AnalyticsScreen.class);
            screenName = screenAnnotation.value();
        }

        return screenName;
    }
}
