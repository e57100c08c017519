/*
 * Keeps the app in the foreground during a video session by showing an ongoing notification that
 * reopens VideoActivity for that session. An ACTION_START intent enters the foreground with the
 * session name and id from its extras. Any other intent, including null, leaves the foreground and
 * removes the notification.
 */
package com.lanneria.android.client.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.VideoActivity;

public class VideoForegroundService extends Service {

    /**
     * Notification id given to startForeground; stopForeground(true) removes the notification
     * shown under it.
     */
    private static final int ICON_ID = 777;
    public static final String ACTION_START = "com.lanneria.android.client.action.BE_FOREGROUND";
    public static final String ACTION_STOP = "com.lanneria.android.client.action.LEAVE_FOREGROUND";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            enterForeground(intent.getStringExtra("conference_session_name"),
                    intent.getStringExtra("conference_session_id"));
            // With START_STICKY, a service killed by the system is recreated with a null intent,
            // which takes the else branch and leaves the foreground.
            return START_STICKY;
        } else {
            leaveForeground();
            return START_NOT_STICKY;
        }
    }

    private void enterForeground(String eventName, String sessionId) {
        // Not auto-cancelled and marked ongoing, so tapping or swiping does not dismiss it while
        // the service stays in the foreground.
        Notification not = new NotificationCompat.Builder(this)
                .setContentTitle(eventName)
                .setContentText(getString(R.string.started))
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_statusbar)
                .setContentIntent(createPendingIntent(eventName, sessionId))
                .build();
        startForeground(ICON_ID, not);
    }

    private PendingIntent createPendingIntent(String eventName, String sessionId) {
        Intent intent = new Intent().setClass(this, VideoActivity.class);
        // A random action makes each Intent differ under Intent.filterEquals. Each call therefore
        // gets its own PendingIntent instead of updating an earlier one with request code 0.
        intent.setAction("" + Math.random());
        // If VideoActivity is already in the task, activities above it are cleared and the
        // existing instance receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("conference_session_name", eventName);
        intent.putExtra("conference_session_id", sessionId);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void leaveForeground() {
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
