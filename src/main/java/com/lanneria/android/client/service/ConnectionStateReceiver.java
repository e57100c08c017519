/*
 * Forwards connectivity broadcasts to the Api as network-lost or network-restored calls, using
 * ConnectivityManager.EXTRA_NO_CONNECTIVITY to tell which. Broadcasts arriving within one second
 * of this receiver's creation are ignored.
 */
package com.lanneria.android.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

public class ConnectionStateReceiver extends BroadcastReceiver {

    /**
     * Example: a broadcast at 500 ms after creation is ignored; one at 1500 ms is forwarded.
     */
    private final long startTime = System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (System.currentTimeMillis() - startTime > 1000) {
            // A missing extra defaults to false, so such a broadcast is reported as restored.
            boolean connectionLost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (connectionLost) {
                Debug.log(ConnectionStateReceiver.class, "Network connection lost");
                Locator.locate(Api.class).notifyNetworkLost();
            } else {
                Debug.log(ConnectionStateReceiver.class, "Network connection restored");
                Locator.locate(Api.class).notifyNetworkRestored();
            }
        }
    }
}
