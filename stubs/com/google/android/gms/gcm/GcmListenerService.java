// Stand-in for com.google.android.gms.gcm.GcmListenerService (Google Play services GCM, which no
// registry serves). No push service is rebuilt: a message is an intent with action
// com.google.android.c2dm.intent.RECEIVE whose extras are the payload ("from" is the sender).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Hands each received message to {@link #onMessageReceived} on a background thread, then stops
 * when the last one is handled.
 */
public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Other actions are dropped in this stub, while GCM also delivers deleted-message and
        // send-status intents to onDeletedMessages, onMessageSent and onSendError.
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmListenerService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
