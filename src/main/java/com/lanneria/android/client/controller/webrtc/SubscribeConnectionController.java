/*
 * Drives the incoming (subscribe) video connection. At construction it picks a recommended stream
 * size by comparing the screen's aspect ratio with two fixed sizes. It routes decoded video into a
 * SurfaceView, with the picture covering the whole view. The constructor clears the render target
 * before any view exists, and the view is reattached later through setSurfaceView.
 */
package com.lanneria.android.client.controller.webrtc;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;

import org.selsalix.Connection;
import org.selsalix.VideoRender;
import org.webrtc.videoengine.ViERenderer;

public class SubscribeConnectionController extends ConnectionController {
    private final SubscribeSize recommendedSize;
    /**
     * Volatile, so reads on another thread see the latest view that was set.
     */
    private volatile SurfaceView surfaceView;

    public SubscribeConnectionController(Context context, Connection connection) {
        super(connection, Connection.PubSubPattern.SUBSCRIBE);
        // Registers a null target so that render settings exist before a view is created.
        setSurfaceView(null);
        recommendedSize = selectRecommendedQuality(context);
    }

    private SubscribeSize selectRecommendedQuality(Context context) {
        SubscribeSize screen = getScreenSize(context);
        log("screen size: " + screen);
        SubscribeSize[] roundedSizes =
            new SubscribeSize[] {new SubscribeSize(640, 480), new SubscribeSize(800, 480)};
        SubscribeSize selectedRecommended = roundedSizes[0];
        for (SubscribeSize roundedSize : roundedSizes) {
            // Strict comparison keeps the earlier size on a tie, so 640x480 wins equal
            // differences. Example: a 1920x1080 screen (ratio 1.78) is 0.44 from 640x480 and 0.11
            // from 800x480, so 800x480 is chosen.
            float minRecommendedDiff = selectedRecommended.diff(screen);
            float currentRecommendedDiff = roundedSize.diff(screen);
            if (currentRecommendedDiff < minRecommendedDiff) {
                selectedRecommended = roundedSize;
            }
        }
        log("recommended size is " + selectedRecommended);
        return selectedRecommended;
    }

    private SubscribeSize getScreenSize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return new SubscribeSize(size.x, size.y);
    }

    public SubscribeSize getRecommendedSize() {
        return recommendedSize;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        log("surface view set: " + surfaceView);
        this.surfaceView = surfaceView;
        VideoRender.Settings settings = getConnection().getVideoRender();
        settings.texture = surfaceView;
        // The edges are fractions of the surface, so 0 to 1 fills the whole view.
        settings.order = 0;
        settings.left = 0.0f;
        settings.top = 0.0f;
        settings.right = 1.0f;
        settings.bottom = 1.0f;
        getConnection().setVideoRender(settings);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void enableVideoRenderer(boolean enable) {
        getConnection().enableVideoRender(enable);
        log("renderer enabled: " + enable);
    }

    @NonNull
    public SurfaceView createSurfaceView(Context context) {
        // Only creates the view. Rendering goes into it once it is passed to setSurfaceView.
        return ViERenderer.CreateRenderer(context, true);
    }

    @Override
    public void resetSettings() {
        super.resetSettings();
    }

    public void mute(boolean a, boolean v) {
        // Passes the flags straight through, with no merging of several sources as the publish
        // side does.
        getConnection().muteAudioVideo(a, v);
    }

    public static class SubscribeSize {
        private final int width;
        private final int height;

        public SubscribeSize(int w, int h) {
            // Normalises to landscape, so (480, 800) and (800, 480) are equal sizes.
            width = Math.max(w, h);
            height = Math.min(w, h);
        }

        public float ratio() {
            // A zero height gives an infinite float ratio rather than an exception.
            return (float)width / (float)height;
        }

        public float diff(SubscribeSize o) {
            return Math.abs(o.ratio() - ratio());
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height + " (" + ratio() + ")";
        }
    }
}
