/*
 * Fluent builder for launching an activity: choose the target class, add extras, data and flags,
 * then end the chain with go or goForResult.
 */
package com.lanneria.android.client.controller.crossroad;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcelable;

public interface IntentBuilder
{

    IntentBuilder toActivity(Class<? extends Activity> activityClass);

    IntentBuilder withExtra(String name, String value);

    IntentBuilder withExtra(String name, String[] value);

    IntentBuilder withExtra(String name, Parcelable value);

    IntentBuilder withExtra(String name, Parcelable[] value);

    IntentBuilder withExtra(String name, boolean value);

    IntentBuilder withData(Uri data);

    /**
     * Sets the new-task and clear-task flags together, replacing any flags set before.
     */
    IntentBuilder withNewTask();

    void go();

    void goForResult(int requestId);

}
