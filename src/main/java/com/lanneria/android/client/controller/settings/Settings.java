/*
 * Defines the user preferences the client reads and writes: default camera and microphone states,
 * whether leaving an event is confirmed, video quality and layout, and auto login. The enum
 * getters are marked non-null, so implementations must supply a fallback.
 */
package com.lanneria.android.client.controller.settings;

import android.support.annotation.NonNull;

import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.media.dto.LayoutPreference;

public interface Settings {
    boolean getCameraDefault();

    void setCameraDefault(boolean isEnabled);

    boolean getMicDefault();

    void setMicDefault(boolean isEnabled);

    boolean isConfirmEventLeaving();
    void setConfirmEventLeaving(boolean confirm);

    @NonNull
    VideoQuality getVideoQuality();
    void setVideoQuality(VideoQuality videoQuality);

    @NonNull
    LayoutPreference.Value getVideoLayoutPreference();
    void setVideoLayoutPreference(LayoutPreference.Value videoLayoutPreference);

    boolean isAutoLoginEnabled();
    void setAutoLoginEnabled(boolean enabled);
}
