/*
 * Declares the push-notification contract: checking for Play services, remembering whether to
 * suggest installing them, starting GCM registration, handling its result, and deregistering from
 * the app server.
 */
package com.lanneria.android.client.controller.gcm;

import android.app.Activity;
import android.content.Context;

public interface GcmController {

    boolean checkPlayServicesAvailable(Activity activity, int playServiceRequestCode);

    boolean suggestInstallationOfGoogleServices();

    void disallowInstallationOfGoogleServices();

    void registerInGcm(Context context);

    void onRegistrationInGcmSuccess(String token);

    void onRegistrationInGcmFail();

    void unregisterInVcs();
}
