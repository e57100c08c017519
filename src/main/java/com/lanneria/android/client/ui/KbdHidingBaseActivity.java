/*
 * Installs the keyboard-hiding window callback once the base activity is created, and offers a
 * static hook that lets single views opt out of the hiding.
 */
package com.lanneria.android.client.ui;

import android.os.Bundle;
import android.view.View;

import com.lanneria.android.client.util.windowCallback.KbdHidingWindowCallback;

/**
 * Screen that hides the soft keyboard when a touch ends outside edit fields, through
 * KbdHidingWindowCallback wrapped around the window's callback.
 */
public abstract class KbdHidingBaseActivity extends MindActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has run; a later setCallback on this window would replace it
        // and end the keyboard hiding.
        getWindow().setCallback(new KbdHidingWindowCallback(this, getWindow()));
    }

    /**
     * Marks the view so that touching it keeps the keyboard open.
     */
    public static void preventKbdHidingOnClick(View view) {
        KbdHidingWindowCallback.preventKbdHidingOnClick(view);
    }
}
