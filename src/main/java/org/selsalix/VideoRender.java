/*
 * Plain settings describing where a video stream is drawn: a SurfaceView, an order and four edge
 * values, passed to Connection.setVideoRender.
 */
package org.selsalix;

import android.view.SurfaceView;

public class VideoRender {
    static { System.loadLibrary("selsalix"); }

    public static class Settings {

        public SurfaceView texture;
        public int order;
        public float left;
        public float top;
        public float right;
        public float bottom;
        /**
         * Package-private, unlike the fields above, so code outside org.selsalix sets these only
         * through the full constructor.
         */
        long sdp_as_kbps;
        boolean not_keep_ratio;

        public Settings() { }

        public Settings(SurfaceView texture_, int order_, float left_, float top_, float right_,
                        float bottom_, long sdp_as_kbps_, boolean not_keep_ratio_) {
            texture = texture_;
            order = order_;
            left = left_;
            top = top_;
            right = right_;
            bottom = bottom_;
            sdp_as_kbps = sdp_as_kbps_;
            not_keep_ratio = not_keep_ratio_;
        }
    }
}
