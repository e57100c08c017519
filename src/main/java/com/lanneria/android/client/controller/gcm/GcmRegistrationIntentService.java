/*
 * Fetches the GCM registration token on the IntentService worker thread, using the sender id from
 * the app's string resources. It then reports either the token or the failure to the GcmController
 * returned by Locator. The controller is looked up before the request is made, so both outcomes
 * reach the same instance.
 */
package com.lanneria.android.client.controller.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.io.IOException;

/**
 * Gets the GCM registration token off the main thread and hands it to the {@link GcmController}.
 */
public class GcmRegistrationIntentService extends IntentService {

    public GcmRegistrationIntentService() {
        // The name passed to super labels the worker thread that IntentService creates.
        super("GcmRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GcmController controller = Locator.locate(GcmController.class);
        try {
            // getToken blocks on the network, which is why it runs inside onHandleIntent and not
            // on the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Debug.log(GcmController.class, "GCM token received");
            controller.onRegistrationInGcmSuccess(token);
        } catch (IOException e) {
            Debug.log(e);
            // Only an IOException reaches this failure callback.
            controller.onRegistrationInGcmFail();
        }
    }
}
