/*
 * Converts between screen units and measures the part of the activity's window that is visible.
 * The density methods read the display metrics of the context's resources. The size methods share
 * one helper that asks the activity's decor view for its visible frame, so the activity must
 * already have a window.
 */
package com.lanneria.android.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * Screen density and window size helpers.
 */
public class AndroidUtils {

    /**
     * Pixels per density-independent pixel.
     */
    public static float getPixelsInDip(Context context) {
        // Multiply a dp value by this to get pixels: at a density of 2.0, 16 dp is 32 px.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Pixels per scale-independent pixel (follows the user's font size).
     */
    public static float getPixelsInSp(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Height of the window area left to the app's views (without the status and navigation bars).
     */
    public static int getAvailableViewHeight(Activity activity) {
        return getVisibleFrame(activity).height();
    }

    public static int getAvailableViewWidth(Activity activity) {
        return getVisibleFrame(activity).width();
    }

    private static Rect getVisibleFrame(Activity activity) {
        Rect frame = new Rect();
        // Fills the rectangle in screen coordinates. Only its width and height are used, so the
        // frame's offset on screen does not matter.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }
}
