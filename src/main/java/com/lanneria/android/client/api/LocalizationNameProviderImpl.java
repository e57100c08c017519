/*
 * Takes the localization token from the app's locName string resource, read through the located
 * Application, so the active locale's resources decide the value.
 */
package com.lanneria.android.client.api;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Locator;

public class LocalizationNameProviderImpl implements LocalizationNameProvider {

    @NonNull
    @Override
    public String getLocalizationToken() {

        Application application = Locator.locate(Application.class);
        return application.getString(R.string.locName);

    }
}
