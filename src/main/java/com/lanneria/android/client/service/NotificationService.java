/*
 * Takes a notification id from a start intent and queues a NotificationProcessor for it through
 * ActiveApiTaskManager, which runs it once the user is logged in. Binding is refused, and
 * START_NOT_STICKY keeps the system from recreating the service.
 */
package com.lanneria.android.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lanneria.android.client.controller.activeApiTask.ActiveApiTaskManager;
import com.lanneria.android.client.controller.gcm.NotificationProcessor;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

public class NotificationService extends Service {

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ignores null intents and a missing, null or empty id; nothing else in the intent is
        // read.
        if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
            if (!Strings.isNullOrEmpty(notificationId)){
                NotificationProcessor task = new NotificationProcessor(notificationId);
                Locator.locate(ActiveApiTaskManager.class).executeWhenLoggedIn(task);
            }
        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
