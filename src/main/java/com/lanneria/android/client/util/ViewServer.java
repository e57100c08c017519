/*
 * Gives callers one shared object whose window calls do nothing, so they can register windows
 * without checking the build.
 */
package com.lanneria.android.client.util;

import android.content.Context;
import android.view.View;

/**
 * Window server for the hierarchy viewer, which debug builds start. This build has none, so the
 * calls do nothing, as in release builds.
 */
public class ViewServer {

    private static final ViewServer NO_OP = new ViewServer();

    public static ViewServer get(Context context) {
        // The context is ignored, and every caller gets the same instance.
        return NO_OP;
    }

    public void addWindow(View decorView, String name) {
    }

    public void removeWindow(View decorView) {
    }
}
