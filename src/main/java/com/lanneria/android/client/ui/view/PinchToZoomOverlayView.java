/*
 * Routes every touch through a three-state machine (IDLE, TAP, PINCH) that decides whether a
 * single-finger gesture counts as a click, and also feeds every event to a ScaleGestureDetector.
 * The detector's begin and end callbacks record and compare finger spans to choose between
 * onZoomIn and onZoomOut. onTouchEvent always returns true, so the overlay consumes each gesture
 * it receives.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Overlay that detects the pinch gesture and fires onZoomIn/onZoomOut when the pinch ends.
 * A single-finger tap within the touch slop is reported as a click.
 */
public class PinchToZoomOverlayView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    public interface Listener {
        void onZoomIn();
        void onZoomOut();
    }

    /**
     * Gesture state kept across events; it resets to IDLE when a tap or pinch ends.
     */
    private enum Mode {IDLE, TAP, PINCH}

    private Listener listener;
    private boolean intercept = true;
    private ScaleGestureDetector detector;
    /**
     * Finger spans captured at the start of a scale and compared in onScaleEnd.
     */
    private float startSpanX, startSpanY;
    private float downCoordX, downCoordY;
    private Mode mode = Mode.IDLE;
    private int tapPointerIndex;

    public PinchToZoomOverlayView(Context context) {
        super(context);
        init(context);
    }

    public PinchToZoomOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchToZoomOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        detector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // No-op.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.startSpanX = detector.getCurrentSpanX();
        this.startSpanY = detector.getCurrentSpanY();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        intercept = true;
        float endSpanX = detector.getCurrentSpanX();
        float endSpanY = detector.getCurrentSpanY();
        // Squared diagonals are compared to avoid a square root; a start of 300 by 400 gives
        // 250000 and an end of 150 by 200 gives 62500, so it reports zoom out, while equal spans
        // report zoom in.
        float startDistanceSqr = startSpanX * startSpanX + startSpanY * startSpanY;
        float endDistanceSqr = endSpanX * endSpanX + endSpanY * endSpanY;
        if (startDistanceSqr > endDistanceSqr) {
            if (listener != null) {
                listener.onZoomOut();
            }
        } else {
            if (listener != null) {
                listener.onZoomIn();
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {

        switch (mode) {
            case IDLE:
                // getAction is compared unmasked, so a second finger's pointer-down never equals
                // ACTION_DOWN here.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ev.getPointerCount() == 1) {
                        mode = Mode.TAP;
                        downCoordX = ev.getX();
                        downCoordY = ev.getY();
                    } else if (ev.getPointerCount() == 2) {
                        mode = Mode.PINCH;
                    }
                }
                break;
            case TAP:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mode = Mode.PINCH;
                } else if (ev.getPointerCount() > 1) {
                    mode = Mode.PINCH;
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mode = Mode.IDLE;
                    emitOnClick(ev);
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    mode = Mode.IDLE;
                } else if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mode = Mode.IDLE;
                } else if (ev.getAction() < MotionEvent.ACTION_UP) {
                    mode = Mode.IDLE;
                }
                break;
            case PINCH:
                // The pinch ends on the first event with other than two pointers, such as the
                // final one-finger ACTION_UP.
                if (ev.getPointerCount() != 2) {
                    mode = Mode.IDLE;
                }
                break;
        }

        // Every event goes to the scale detector so it keeps its own state.
        detector.onTouchEvent(ev);
        // True is returned even for unhandled events, so the overlay receives the rest of every
        // gesture it starts.
        return true;
    }

    private void emitOnClick(MotionEvent ev) {
        // Treat the release as a click only if the pointer stayed within the touch slop.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float xDiff = downCoordX - ev.getX();
        float yDiff = downCoordY - ev.getY();
        double touchDistance = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
        if (touchDistance <= touchSlop) {
            // performClick runs any OnClickListener set on this view and sends the accessibility
            // click event.
            performClick();
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
