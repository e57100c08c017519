package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * PanView allows child View to pan in both axis. As result, only part of the child View is shown in PanView.
 * Dragging keeps the child inside the bounds of PanView.
 * NOTE: PanView is designed for single child View.
 */
public class PanView extends FrameLayout {

    public interface Listener {
        void onPanChanged(float newX, float newY);
    }

    /**
     * Set on DOWN inside the child's hit rectangle and cleared on UP or CANCEL. MOVE events only
     * pan while it is true.
     */
    private boolean isDragging = false;
    @Nullable private Listener listener;
    /**
     * Pointer position at DOWN. Movement is measured from this point, not from the previous event,
     * so rounding does not accumulate.
     */
    private PointF dragStartPointer = new PointF();
    private PointF dragStartView = new PointF();
    private Rect tempRect = new Rect();

    public PanView(Context context) {
        super(context);
    }

    public PanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A DOWN outside the child returns false, so later events of that gesture do not arrive
        // here.
        boolean acceptTouch = false;

        // Get the pannable view. If there isn't one, just bail.
        final View target = getChildAt(0);
        if (target == null) {
            return acceptTouch;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!isDragging) {
                    target.getHitRect(tempRect);
                    if (tempRect.contains((int)event.getX(), (int)event.getY())) {

                        isDragging = true;
                        dragStartPointer.x = event.getX();
                        dragStartPointer.y = event.getY();
                        dragStartView.x = target.getX();
                        dragStartView.y = target.getY();
                        acceptTouch = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    // Calculate move delta.
                    final float deltaX = event.getX() - dragStartPointer.x;
                    final float deltaY = event.getY() - dragStartPointer.y;

                    // Assign new location to target's location - dragStartView indicates child view's LT corner
                    // location at the moment of DOWN event.
                    float newX = dragStartView.x + deltaX;
                    float newY = dragStartView.y + deltaY;

                    // Keeps the child inside this view: left edge at most 0 and right edge at most
                    // getWidth. If the child is wider than this view, the second check wins and
                    // newX becomes negative. For example, with a 300 px child in a 200 px parent,
                    // newX is set to -100.
                    if (newX < 0) {
                        newX = 0;
                    }
                    if (newX + target.getWidth() > getWidth()) {
                        newX = getWidth() - target.getWidth();
                    }
                    if (newY < 0) {
                        newY = 0;
                    }
                    if (newY + target.getHeight() > getHeight()) {
                        newY = getHeight() - target.getHeight();
                    }

                    target.setX(newX);
                    target.setY(newY);

                    if (listener != null) {
                        // Reports the clamped position, which is the same value getPanX and
                        // getPanY then return.
                        listener.onPanChanged(newX, newY);
                    }
                }
                // Move events are consumed even when no drag is in progress.
                acceptTouch = true;
                break;
            }

            default:
                acceptTouch = super.onTouchEvent(event);
        }

        return acceptTouch;
    }

    /**
     * Get current pan position in X axis, which is the child view's X location.
     *
     * @return X location
     */
    public float getPanX() {
        return getChildCount() <= 0 ? 0 : getChildAt(0).getX();
    }

    /**
     * Get current pan position in Y axis, which is the child view's Y location.
     *
     * @return Y location
     */
    public float getPanY() {
        return getChildCount() <= 0 ? 0 : getChildAt(0).getY();
    }

    /**
     * Set pan position.
     *
     * @param x Pan position in X axis
     * @param y Pan position in Y axis
     */
    public void setPan(float x, float y) {
        // Unlike dragging, this does not clamp, so callers must pass a position that is within
        // bounds.
        if (getChildCount() > 0) {
            getChildAt(0).setX(x);
            getChildAt(0).setY(y);
        }
    }
}
