package com.lanneria.android.client.controller.crossroad;

import android.content.Context;

/**
 * Changes between activities of the current app
 */
public interface Crossroad
{

    /**
     * The given context is what starts the activity, so it must outlive the builder until go is
     * called.
     */
    IntentBuilder from(Context currentActivity);
}
