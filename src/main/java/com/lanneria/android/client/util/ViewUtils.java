package com.lanneria.android.client.util;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

/**
 * Set of util methods which could in some way relate to UI
 */
public class ViewUtils {

    /**
     * Find anchor point on passed view to attach popup window so that it will match side and alignment settings
     *
     * @param view      point should be calculated on this view
     * @param side      defines side of the rectangle of this view, to which popup should be aligned
     * @param alignment defines where along current side (top/down/left/right) is located anchor point of popup window
     * @see Gravity
     */
    @NonNull
    public static int[] findAnchorPointOnScreen(@NonNull View view, int side, int alignment) {
        int[] anchorCoordinates = new int[2];
        // Fills the array with x and y in screen coordinates. findAnchorPointInWindow differs only
        // by using window coordinates.
        view.getLocationOnScreen(anchorCoordinates);

        return findAnchorPoint(anchorCoordinates, view.getHeight(), view.getWidth(), side, alignment);
    }

    /**
     * Find anchor point on passed view to attach popup window so that it will match side and alignment settings
     *
     * @param view      point should be calculated on this view
     * @param side      defines side of the rectangle of this view, to which popup should be aligned
     * @param alignment defines where along current side (top/down/left/right) is located anchor point of popup window
     * @see Gravity
     */
    @NonNull
    public static int[] findAnchorPointInWindow(@NonNull View view, int side, int alignment) {
        int[] anchorCoordinates = new int[2];
        view.getLocationInWindow(anchorCoordinates);

        return findAnchorPoint(anchorCoordinates, view.getHeight(), view.getWidth(), side, alignment);
    }

    private static int[] findAnchorPoint(int[] anchorCoordinates, int anchorHeight, int anchorWidth, int side, int alignment) {
        int anchorX = anchorCoordinates[0];
        int anchorY = anchorCoordinates[1];

        // Returns {x, y}. For example, a view at (10, 20) of size 100x40 with BOTTOM and
        // CENTER_HORIZONTAL gives (60, 60).
        int[] output = new int[2];
        // Side and alignment are compared with ==, so combined gravity flags or START/END never
        // match and reach the exception.
        if ((side == Gravity.LEFT && alignment == Gravity.TOP) ||
            (side == Gravity.TOP && alignment == Gravity.LEFT)) {
            output[0] = anchorX;
            output[1] = anchorY;
        } else if (side == Gravity.TOP && alignment == Gravity.CENTER_HORIZONTAL) {
            output[0] = anchorX + anchorWidth / 2;
            output[1] = anchorY;
        } else if ((side == Gravity.TOP && alignment == Gravity.RIGHT) ||
                   (side == Gravity.RIGHT && alignment == Gravity.TOP)) {
            output[0] = anchorX + anchorWidth;
            output[1] = anchorY;
        } else if (side == Gravity.RIGHT && alignment == Gravity.CENTER_VERTICAL) {
            output[0] = anchorX + anchorWidth;
            output[1] = anchorY + anchorHeight / 2;
        } else if ((side == Gravity.RIGHT && alignment == Gravity.BOTTOM) ||
                   (side == Gravity.BOTTOM && alignment == Gravity.RIGHT)) {
            output[0] = anchorX + anchorWidth;
            output[1] = anchorY + anchorHeight;
        } else if (side == Gravity.BOTTOM && alignment == Gravity.CENTER_HORIZONTAL) {
            output[0] = anchorX + anchorWidth / 2;
            output[1] = anchorY + anchorHeight;
        } else if ((side == Gravity.BOTTOM && alignment == Gravity.LEFT) ||
                   (side == Gravity.LEFT && alignment == Gravity.BOTTOM)) {
            output[0] = anchorX;
            output[1] = anchorY + anchorHeight;
        } else if (side == Gravity.LEFT && alignment == Gravity.CENTER_VERTICAL) {
            output[0] = anchorX;
            output[1] = anchorY + anchorHeight / 2;
        } else {
            // Center pairs such as TOP with CENTER_VERTICAL, and other unlisted pairs, end here.
            throw new RuntimeException("Unexpected side + alignment pair");
        }

        return output;
    }
}
