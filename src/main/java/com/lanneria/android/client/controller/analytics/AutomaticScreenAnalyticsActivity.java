/*
 * Reports the screen of each activity started from this base before starting it, by loading the
 * class named in the intent's component and passing it to the located Analytics.
 */
package com.lanneria.android.client.controller.analytics;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

@SuppressLint("Registered")
public class AutomaticScreenAnalyticsActivity extends FragmentActivity {
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        trackScreen(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    private void trackScreen(Intent intent) {
        ComponentName component = intent.getComponent();
        // Implicit intents have no component and are not tracked; a class name that cannot be
        // loaded is only logged.
        if (component != null) {
            String componentClassName = component.getClassName();
            if (!Strings.isNullOrEmpty(componentClassName)) {
                try {
                    // The Class object itself is passed, so the screen name comes from its
                    // AnalyticsScreen annotation.
                    Class screenClass = Class.forName(componentClassName);
                    Locator.locate(Analytics.class).trackScreen(screenClass);
                } catch (ClassNotFoundException e) {
                    Debug.log(AutomaticScreenAnalyticsActivity.class,
                            "Cannot find class by name: " + componentClassName);
                }
            }
        }
    }
}
