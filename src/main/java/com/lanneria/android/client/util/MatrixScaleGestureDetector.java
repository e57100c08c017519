/*
 * Wraps the platform scale detector and keeps one matrix that gathers every pinch step. Touch
 * events come in through feedWithMotionEvent. The platform detector then calls the inner listener,
 * which updates the matrix and the last focus before it tells the caller's listener. That listener
 * reads the result with copyTransformMatrixTo. The matrix is never reset here, so each pinch
 * builds on the last one unless setTransformMatrix replaces it.
 */
package com.lanneria.android.client.util;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns pinch gestures into a transform matrix: each step scales the matrix around the pinch's
 * focus point and moves it with the focus.
 */
public class MatrixScaleGestureDetector {

    /**
     * Told when a pinch begins, changes the matrix, and ends.
     */
    public interface MatrixScaleGestureListener {
        boolean onScaleBegin(MatrixScaleGestureDetector detector);

        boolean onScale(MatrixScaleGestureDetector detector);

        void onScaleEnd(MatrixScaleGestureDetector detector);
    }

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mDetector;
    /**
     * The focus of the previous step, so each step knows how far the midpoint between the fingers
     * has moved.
     */
    private float mFocusX;
    private float mFocusY;

    public MatrixScaleGestureDetector(Context context, final MatrixScaleGestureListener listener) {
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Starting from the focus where the pinch begins keeps the first step from jumping
                // by the distance to an older focus.
                mFocusX = detector.getFocusX();
                mFocusY = detector.getFocusY();
                return listener.onScaleBegin(MatrixScaleGestureDetector.this);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // Translating first and then scaling around the new focus keeps the content point
                // under the fingers pinned to them. Example: the focus moves from (100, 100) to
                // (110, 100) with factor 1.2. The matrix shifts 10 in x, then (110, 100) stays
                // fixed while everything else grows 20% away from it.
                mMatrix.postTranslate(focusX - mFocusX, focusY - mFocusY);
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), focusX, focusY);
                mFocusX = focusX;
                mFocusY = focusY;
                // The listener's answer goes back to the platform detector as its own.
                return listener.onScale(MatrixScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScaleEnd(MatrixScaleGestureDetector.this);
            }
        });
    }

    /**
     * Passes the touch event on; true while it belongs to a pinch.
     */
    public boolean feedWithMotionEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // The state is read after the event has been handled, so it reflects that event.
        return mDetector.isInProgress();
    }

    /**
     * The next pinch continues from a copy of this matrix.
     */
    public void setTransformMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    public void copyTransformMatrixTo(Matrix matrix) {
        matrix.set(mMatrix);
    }
}
