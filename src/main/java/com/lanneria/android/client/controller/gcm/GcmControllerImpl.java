/*
 * Connects GCM registration to the app server. The constructor locates the shared Api and
 * registers itself as its listener, so login state changes reach onStateChange. registerInGcm
 * starts GcmRegistrationIntentService, and the outcome comes back through
 * onRegistrationInGcmSuccess or onRegistrationInGcmFail. A stored token is sent by
 * RegisterInVcsTask whenever the Api is logged in, and unregisterInVcs removes it again. Both
 * steps record their outcome in the private "gcm" preferences file, which also holds the flag that
 * stops the Play services install prompt.
 */
package com.lanneria.android.client.controller.gcm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.newMobileApp.NewMobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.newMobileApp.dto.DeregisterDevice;
import com.lanneria.android.client.soap.newMobileApp.dto.RegisterDevice;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

public class GcmControllerImpl implements GcmController, Api.Listener {

    /**
     * Request code that callers can pass to checkPlayServicesAvailable; the Play services error
     * dialog reports back to the activity with this value.
     */
    public static final int PLAY_SERVICE_REQUEST_CODE = 9000;
    /**
     * Preference key that disallowInstallationOfGoogleServices sets to true; from then on
     * suggestInstallationOfGoogleServices returns false and the error dialog is never shown.
     */
    private static final String DO_NOT_SUGGEST_TO_INSTALL_GOOGLE_SERVICES =
            "do_not_suggest_installation_of_google_services";
    /**
     * Set to true after registerDevice succeeds and to false after deregisterDevice succeeds; left
     * unchanged when either call throws.
     */
    private static final String REGISTERED_IN_APP_SERVER = "registeredInAppServer";

    private final Api api;
    /**
     * Last GCM token: null before the first success and "" after a failure, and onStateChange
     * ignores both.
     */
    private String token;

    public GcmControllerImpl() {
        api = Locator.locate(Api.class);
        api.addListener(this);
    }

    @Override
    public boolean checkPlayServicesAvailable(Activity activity, int playServiceRequestCode) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode) && suggestInstallationOfGoogleServices()) {
                googleAPI.getErrorDialog(activity, resultCode, playServiceRequestCode).show();
            } else {
                Debug.error(GcmController.class, "This device does not support GCM");
            }
            return false;
        }
        return true;
    }

    /**
     * Reads from the located Application each time, so both flags share one private "gcm" file
     * regardless of which Context the caller holds.
     */
    private SharedPreferences getGcmPreferences() {
        Context context = Locator.locate(Application.class);
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    @Override
    public void registerInGcm(Context context) {
        Intent intent = new Intent(context, GcmRegistrationIntentService.class);
        context.startService(intent);
    }

    @Override
    public void onRegistrationInGcmSuccess(String token) {
        this.token = token;
        // Replaying the current state covers a user who is already logged in, since no further
        // state change would arrive to trigger the send.
        onStateChange(api.getState());
    }

    @Override
    public void onRegistrationInGcmFail() {
        Debug.log(GcmController.class, "Clearing token...");
        // Uses empty rather than null; both fail the isNotNullOrEmpty check in onStateChange, so
        // nothing is sent.
        token = "";
    }

    private void saveTokenSentToAppServerFlag(boolean value) {
        SharedPreferences gcmSharedPreferences = getGcmPreferences();
        gcmSharedPreferences.edit().putBoolean(REGISTERED_IN_APP_SERVER, value).apply();
    }

    @Override
    public void unregisterInVcs() {
        try {
            Debug.log(GcmController.class, "Unregistering device in VCS with token = " + token);
            NewMobileAppWebServiceSoapBinding newMobileAppService = api.getNewMobileAppService();
            newMobileAppService.suppressErrors(ApiError.LEVEL_OPERATION | ApiError.LEVEL_SESSION | ApiError.LEVEL_USER);
            newMobileAppService.deregisterDevice(new DeregisterDevice(token));
            Debug.log(GcmController.class, "Unregistered in VCS successfully");
            saveTokenSentToAppServerFlag(false);
        } catch (ApiException e) {
            Debug.log(GcmController.class, "ApiException during unregister in VCS");
        } catch (InterruptedException e) {
            Debug.log(GcmController.class, "Interrupted during unregister in VCS");
        }
    }

    @Override
    public void disallowInstallationOfGoogleServices() {
        SharedPreferences gcmSharedPreferences = getGcmPreferences();
        gcmSharedPreferences.edit().putBoolean(DO_NOT_SUGGEST_TO_INSTALL_GOOGLE_SERVICES, true).apply();
    }

    @Override
    public boolean suggestInstallationOfGoogleServices() {
        SharedPreferences gcmSharedPreferences = getGcmPreferences();
        return !gcmSharedPreferences.getBoolean(DO_NOT_SUGGEST_TO_INSTALL_GOOGLE_SERVICES, false);
    }

    @Override
    public void onStateChange(Api.StateType state) {
        // Each qualifying call starts a new task, so every LOGGED_IN event with a token present
        // registers the device again.
        if (state == Api.StateType.LOGGED_IN && Strings.isNotNullOrEmpty(token)) {
            new RegisterInVcsTask().execute(token);
        }
    }

    @Override
    public void onErrorOccurred(ApiError error) {}

    /**
     * AsyncTask runs doInBackground off the main thread; params[0] is the token, sent with the
     * fixed platform "ANDROID".
     */
    private class RegisterInVcsTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                Debug.log(GcmController.class, "Registering in VCS with token = " + params[0]);
                NewMobileAppWebServiceSoapBinding newMobileAppService = api.getNewMobileAppService();
                newMobileAppService.suppressErrors(ApiError.LEVEL_USER);
                newMobileAppService.registerDevice(new RegisterDevice(params[0], "ANDROID"));
                Debug.log(GcmController.class, "Registered in VCS successfully");
                saveTokenSentToAppServerFlag(true);
            } catch (ApiException e) {
                Debug.log(GcmController.class, "ApiException during registering in VCS: " + e.getFault());
            } catch (InterruptedException e) {
                Debug.log(GcmController.class, "Interrupted during registering in VCS");
            }
            return null;
        }
    }
}
