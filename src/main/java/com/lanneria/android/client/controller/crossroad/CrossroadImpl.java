/*
 * Hands out a fresh IntentBuilderImpl per from() call, bound to the given context.
 */
package com.lanneria.android.client.controller.crossroad;

import android.content.Context;

public class CrossroadImpl implements Crossroad
{

    @Override
    public IntentBuilder from(Context currentActivity)
    {
        return new IntentBuilderImpl(currentActivity);
    }

}
