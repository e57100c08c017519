/*
 * Handles incoming GCM messages by reading a JSON string under the "event" key and parsing it with
 * Gson into Event. If the event carries a notification id, that id goes to NotificationService to
 * be loaded. If it instead carries a session id, a session-start notification is built locally and
 * passed to NotificationProcessor.processNotificationIntent. Messages with no event or malformed
 * JSON produce nothing.
 */
package com.lanneria.android.client.controller.gcm;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.lanneria.android.client.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanneria.android.client.service.NotificationService;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

public class MindGcmListenerService extends GcmListenerService {

    /**
     * Bundle key whose value is a JSON object such as {"id":{"id":"s1"},"name":"Daily"}.
     */
    private static final String KEY_EVENT = "event";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Debug.log(getClass(),
                "Message received: " + data.toString() + " . Sender ID: " + from);

        String eventStr = data.getString(KEY_EVENT);
        Application application = Locator.locate(Application.class);
        if (!Strings.isNullOrEmpty(eventStr)) {
            try {
                Gson gson = new Gson();
                Event event = gson.fromJson(eventStr, Event.class);
                // notificationId wins when both are set, e.g.
                // {"notificationId":{"id":"n1"},"id":{"id":"s1"}} only starts NotificationService
                // with "n1".
                if (event.notificationId != null &&
                        !Strings.isNullOrEmpty(event.notificationId.id)) {
                    Intent intent = new Intent(application, NotificationService.class);
                    intent.putExtra("EXTRA_NOTIFICATION_ID", event.notificationId.id);
                    application.startService(intent);
                } else if (event.id != null) {
                    // Passing a null DTO means no EXTRA_NOTIFICATION_TOKEN extra is added.
                    Intent intent = NotificationProcessor.createIntent(application, null);
                    String title = application.getString(R.string.eventStarts);
                    String text = application.getResources().getString(R.string.eventStartsText, event.name);
                    // Uses one fixed id for every session start, so on the system-notification
                    // path a newer start replaces the older one.
                    int id = NotificationProcessor.NOTIFICATION_ID_SESSION_START;

                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_ICON_RES_ID, R.drawable.ic_statusbar);
                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_TITLE, title);
                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_TEXT, text);
                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_ID, id);
                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_NAME, event.name);
                    // A session-start message always marks the session as joinable.
                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_SESSION_CAN_JOIN, true);
                    intent.putExtra(NotificationProcessor.EXTRA_NOTIFICATION_SESSION_ID, event.id.id);

                    NotificationProcessor.processNotificationIntent(application, intent);
                }
            } catch (JsonSyntaxException ignored) {}
        }
    }

    /**
     * Gson fills these private fields by reflection from matching JSON keys; Id mirrors the nested
     * {"id": "..."} objects.
     */
    private static class Event {

        private Id notificationId;
        private Id id;
        private String name;

        private static class Id {

            private String id;
        }
    }
}
