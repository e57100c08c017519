/*
 * Holds the activity's input method service between attach and detach, and uses it to ask for the
 * soft keyboard for a view.
 */
package com.lanneria.android.client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for the views of the activity it is attached to.
 */
public class KeyboardHelper {

    private InputMethodManager mInputMethodManager;

    public KeyboardHelper() {
    }

    public void attach(Activity activity) {
        // Until this is called, showKeyboard does nothing.
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void detach() {
        // After this, showKeyboard does nothing until attach is called again.
        mInputMethodManager = null;
    }

    /**
     * Opens the keyboard for the view; does nothing while detached.
     */
    public void showKeyboard(View view) {
        if (mInputMethodManager != null) {
            // SHOW_IMPLICIT makes this a soft request, which the system may decline.
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
