/*
 * Accumulates one Intent across chained calls, each of which changes it and returns this builder,
 * and starts it from the stored context when go or goForResult is called. The Intent is created
 * once and never reset, so calling go again launches the same Intent.
 */
package com.lanneria.android.client.controller.crossroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

public class IntentBuilderImpl implements IntentBuilder
{

    private final Context activity;
    private final Intent intent = new Intent();

    public IntentBuilderImpl(Context activity)
    {
        this.activity = activity;
    }

    @Override
    public IntentBuilder toActivity(Class<? extends Activity> activityClass)
    {
        // Resolves the target component against the stored context's package.
        intent.setClass(activity, activityClass);
        return this;
    }

    @Override
    public IntentBuilder withExtra(String name, String value)
    {
        // Putting an extra under a name already used replaces the earlier value.
        intent.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder withExtra(String name, String[] value)
    {
        intent.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder withExtra(String name, Parcelable value)
    {
        intent.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder withExtra(String name, Parcelable[] value)
    {
        intent.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder withExtra(String name, boolean value)
    {
        intent.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder withData(Uri data)
    {
        intent.setData(data);
        return this;
    }

    @Override
    public IntentBuilder withNewTask()
    {
        // The two flags together start the activity as the root of a fresh task, clearing
        // activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return this;
    }

    @Override
    public void go()
    {
        activity.startActivity(intent);
    }

    /**
     * The builder must have been created from an Activity, because the context is cast to one; the
     * request code comes back in that Activity's onActivityResult.
     */
    @Override
    public void goForResult(int requestCode)
    {
        ((Activity)activity).startActivityForResult(intent, requestCode);
    }

}
