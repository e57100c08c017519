/*
 * Supplies a non-null localization token string for the client.
 */
package com.lanneria.android.client.api;

import android.support.annotation.NonNull;

public interface LocalizationNameProvider {

    @NonNull
    String getLocalizationToken();
}
