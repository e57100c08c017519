/*
 * Supplies default API settings from Android resources: the registration URL from a string
 * resource, and the supported API version, which is parsed with Version.fromString on every call.
 */
package com.lanneria.android.client.api;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Version;

public class ResourcesDefaults implements Api.Defaults {

    private Context appContext;

    public ResourcesDefaults(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public String getRegistrationUrl() {
        return appContext.getString(R.string.defaultRegistrationUrl);
    }

    @Override
    public Version getSupportedApiVersion() {
        return Version.fromString(appContext.getResources().getString(R.string.mobileAppApiVersion));
    }

}
