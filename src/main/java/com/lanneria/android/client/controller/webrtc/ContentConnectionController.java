/*
 * Subscribes to a stream through the base controller and sends its video into a SurfaceView given
 * by the caller; createSurfaceView only builds a view, which is used once passed to
 * setSurfaceView, while rendering and muting are switched separately.
 */
package com.lanneria.android.client.controller.webrtc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import org.selsalix.Connection;
import org.selsalix.VideoRender;
import org.webrtc.videoengine.ViERenderer;

public class ContentConnectionController extends ConnectionController {
    @Nullable
    private volatile SurfaceView surfaceView;

    public ContentConnectionController(Connection connection) {
        super(connection, Connection.PubSubPattern.SUBSCRIBE);

        connection.enableAudioVideo(false, true);

        // Sets the render settings up front with no target view, so they are written before any
        // view exists.
        setSurfaceView(null);
    }

    public void setSurfaceView(@Nullable SurfaceView surfaceView) {
        log("surface view set: " + surfaceView);

        this.surfaceView = surfaceView;

        VideoRender.Settings settings = getConnection().getVideoRender();

        // The rectangle spans 0 to 1 on each axis, so the video fills the whole view; each call
        // replaces the texture, including with null.
        settings.texture = surfaceView;
        settings.order = 0;
        settings.left = 0f;
        settings.top = 0f;
        settings.right = 1f;
        settings.bottom = 1f;

        getConnection().setVideoRender(settings);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void enableVideoRenderer(boolean isEnabled) {
        getConnection().enableVideoRender(isEnabled);
        log("renderer enabled: " + isEnabled);
    }

    @NonNull
    public SurfaceView createSurfaceView(Context context) {
        return ViERenderer.CreateRenderer(context, true);
    }

    public void mute(boolean audio, boolean video) {
        getConnection().muteAudioVideo(audio, video);
    }
}
