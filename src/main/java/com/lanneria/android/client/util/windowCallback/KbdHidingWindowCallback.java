package com.lanneria.android.client.util.windowCallback;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanneria.android.client.R;

/**
 * Custom {@link android.view.Window.Callback Window Callback} that hides the keyboard when a touch ends
 * outside of edit fields and views marked to keep it.
 */
public class KbdHidingWindowCallback extends WindowCallbackWrapper {
    private final Window window;
    private final InputMethodManager imm;

    /**
     * Constructor of custom Window callback.
     *
     * @param context application context.
     * @param window  window to wrap callback.
     */
    public KbdHidingWindowCallback(Context context, Window window) {
        // Wraps the callback the window has now, so it must be built before being set on the
        // window, or it would wrap itself.
        super(window.getCallback());
        this.window = window;
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the end of a touch is checked, so a drag that starts in an edit field and ends
        // outside it still hides the keyboard. The event is always passed on afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleDownTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Method for checking is touched view is able to show keyboard.
     * If not - hides keyboard from view.
     *
     * @param event touch event.
     */
    private void handleDownTouchEvent(MotionEvent event) {
        // Raw coordinates from the decor view are compared with global visible rectangles, which
        // assumes the window starts at the screen origin.
        int x = (int) event.getX();
        int y = (int) event.getY();

        View viewTouched = findTouchTargetRecursively(x, y, window.getDecorView());

        if (!isSpecialView(viewTouched)) {
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Method for finding touched view.
     *
     * @param x    x coordinate.
     * @param y    y coordinate.
     * @param view outer view which we want to check.
     * @return touched view, or null if the point is outside of the visible view.
     */
    private View findTouchTargetRecursively(int x, int y, View view) {
        Rect rect = new Rect();
        if (isOverlay(view) || view.getVisibility() != View.VISIBLE || view.getAlpha() == 0.0f || !view.getGlobalVisibleRect(rect, null) || !rect.contains(x, y)) {
            return null;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A group keeps itself as the result unless one of its children leads to a special
            // view. The last child is tried first because it is drawn on top.
            View lastTouchedView = view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View touchedView = findTouchTargetRecursively(x, y, group.getChildAt(i));
                if (isSpecialView(touchedView)) {
                    lastTouchedView = touchedView;
                    break;
                }
            }
            return lastTouchedView;
        } else {
            return view;
        }
    }

    private boolean isOverlay(View view) {
        // An empty FrameLayout that cannot take focus in touch mode is treated as a see-through
        // overlay and skipped in the hit test.
        return view instanceof FrameLayout && ((FrameLayout) view).getChildCount() == 0 && !view.isFocusableInTouchMode();
    }

    private boolean isSpecialView(View view) {
        // The tag is compared by reference to Boolean.TRUE; this works because autoboxing true in
        // preventKbdHidingOnClick yields that same instance.
        return view instanceof EditText || (view != null && view.getTag(R.id.preventKbdHidingOnClickTag) == Boolean.TRUE);
    }

    public static void preventKbdHidingOnClick(View view) {
        view.setTag(R.id.preventKbdHidingOnClickTag, true);
    }
}
