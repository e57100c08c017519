/*
 * Stores the user settings in a private SharedPreferences file named settings, obtained lazily
 * from the Application found through Locator. Booleans are stored directly. Enums are stored by
 * constant name and parsed back on read, falling back to a default when nothing or an unknown name
 * is stored. Every setter uses apply, which updates memory at once and writes to disk
 * asynchronously.
 */
package com.lanneria.android.client.controller.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.media.dto.LayoutPreference;
import com.lanneria.android.client.util.Locator;

public class SettingsImpl implements Settings {
    private static final String PACKAGE = "settings";
    private static final String CAMERA_ENABLED = "camera_enabled";
    private static final String MIC_ENABLED = "mic_enabled";
    private static final String CONFIRM_EVENT_LEAVING = "confirm_event_leaving";
    private static final String VIDEO_QUALITY = "video_quality";
    private static final String VIDEO_LAYOUT_PREFERENCE = "video_layout_preference";
    private static final String AUTO_LOGIN = "auto_login";

    private SharedPreferences preferences;

    @Override
    public boolean getCameraDefault() {
        Application application = Locator.locate(Application.class);
        // Unlike the other flags, the fallback comes from a boolean resource rather than a
        // constant; a stored value overrides it.
        return getPreferences().getBoolean(CAMERA_ENABLED, application.getResources().getBoolean(R.bool.enableCameraByDefault));
    }

    @Override
    public void setCameraDefault(boolean isEnabled) {
        getPreferences().edit().putBoolean(CAMERA_ENABLED, isEnabled).apply();
    }

    @Override
    public boolean getMicDefault() {
        // Microphone and confirm-on-leave default to true, and auto login defaults to false.
        return getPreferences().getBoolean(MIC_ENABLED, true);
    }

    @Override
    public void setMicDefault(boolean isEnabled) {
        getPreferences().edit().putBoolean(MIC_ENABLED, isEnabled).apply();
    }

    @Override
    public boolean isConfirmEventLeaving() {
        return getPreferences().getBoolean(CONFIRM_EVENT_LEAVING, true);
    }

    @Override
    public void setConfirmEventLeaving(boolean confirm) {
        getPreferences().edit().putBoolean(CONFIRM_EVENT_LEAVING, confirm).apply();
    }

    @Override
    public
    @NonNull
    VideoQuality getVideoQuality() {
        VideoQuality result;
        try {
            // A missing key gives the empty default, which matches no constant, so valueOf throws
            // and MEDIUM is used; a stored name that is no longer in the enum falls back the same
            // way.
            result = VideoQuality.valueOf(getPreferences().getString(VIDEO_QUALITY, ""));
        } catch (IllegalArgumentException e) {
            result = VideoQuality.MEDIUM;
        }
        return result;
    }

    @Override
    public void setVideoQuality(VideoQuality videoQuality) {
        // Stored by name(), the form that valueOf reads back.
        getPreferences().edit().putString(VIDEO_QUALITY, videoQuality.name()).apply();
    }

    @Override
    public
    @NonNull
    LayoutPreference.Value getVideoLayoutPreference() {
        LayoutPreference.Value result;
        try {
            // Same parse-with-fallback as video quality, but the fallback is DEFAULT.
            result = LayoutPreference.Value.valueOf(getPreferences().getString(VIDEO_LAYOUT_PREFERENCE, ""));
        } catch (IllegalArgumentException e) {
            result = LayoutPreference.Value.DEFAULT;
        }
        return result;
    }

    @Override
    public void setVideoLayoutPreference(LayoutPreference.Value videoLayoutPreference) {
        getPreferences().edit().putString(VIDEO_LAYOUT_PREFERENCE, videoLayoutPreference.name()).apply();
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return getPreferences().getBoolean(AUTO_LOGIN, false);
    }

    @Override
    public void setAutoLoginEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(AUTO_LOGIN, enabled).apply();
    }

    private SharedPreferences getPreferences() {
        // Resolved on first use, so Locator must already hold the Application when any getter or
        // setter first runs.
        if (preferences == null) {
            preferences = Locator.locate(Application.class).getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
