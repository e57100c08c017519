// Stand-in for org.webrtc.videoengine.ViERenderer (WebRTC's Android video engine, built with the
// native engine; no registry serves it). The renderer is not rebuilt: the surface it makes is a
// plain SurfaceView that the native engine stand-in (stubs/native) keeps but never draws into.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Makes the surfaces that video is rendered into.
 */
public class ViERenderer {

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        // useOpenGLES2 is ignored here; WebRTC returns an OpenGL ES 2.0 view when it is set and
        // supported.
        return new SurfaceView(context);
    }
}
