/*
 * Fetches a server notification by id and turns it into an intent for MainActivity. As an
 * ActiveApiTask, doWhenLoggedIn loads the DTO into a volatile field, and doWhenReady picks a
 * builder by the DTO's subtype. Each builder fills the EXTRA_* keys and calls
 * processNotificationIntent. That method hands the intent to a located NotificationHost and
 * otherwise posts a system notification. The static createIntent and processNotificationIntent are
 * also used directly by MindGcmListenerService.
 */
package com.lanneria.android.client.controller.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.activeApiTask.ActiveApiTask;
import com.lanneria.android.client.soap.notification.NotificationWebServiceSoapBinding;
import com.lanneria.android.client.soap.notification.dto.GetNotificationById;
import com.lanneria.android.client.soap.notification.dto.MobileBaseNotificationDTO;
import com.lanneria.android.client.soap.notification.dto.MobileConferenceInvitationDTO;
import com.lanneria.android.client.soap.notification.dto.MobileConferenceSessionInvitationDTO;
import com.lanneria.android.client.soap.notification.dto.MobileContactInvitationDTO;
import com.lanneria.android.client.soap.notification.dto.NotificationId;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;

public class NotificationProcessor extends ActiveApiTask {

    /**
     * Extra keys shared between builders and consumers; the system-notification fallback reads
     * only the title, text, icon and id extras.
     */
    public static final String EXTRA_NOTIFICATION_ICON_RES_ID = "EXTRA_NOTIFICATION_RES_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "EXTRA_NOTIFICATION_TITLE";
    public static final String EXTRA_NOTIFICATION_TEXT = "EXTRA_NOTIFICATION_TEXT";
    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_CONFERENCE_ID = "EXTRA_NOTIFICATION_CONFERENCE_ID";
    public static final String EXTRA_NOTIFICATION_SESSION_ID = "EXTRA_NOTIFICATION_SESSION_ID";
    public static final String EXTRA_NOTIFICATION_CONTACT_ID = "EXTRA_NOTIFICATION_SESSION_ID";
    public static final String EXTRA_NOTIFICATION_SESSION_CAN_JOIN = "EXTRA_NOTIFICATION_SESSION_CAN_JOIN";
    public static final String EXTRA_NOTIFICATION_NAME = "EXTRA_NOTIFICATION_NAME";
    public static final String EXTRA_NOTIFICATION_TOKEN = "EXTRA_NOTIFICATION_TOKEN";
    /**
     * Also used as NotificationManager ids: one per kind, so a new notification of the same kind
     * replaces the previous one.
     */
    public static final int NOTIFICATION_ID_CONFERENCE = 0;
    public static final int NOTIFICATION_ID_SESSION = 1;
    public static final int NOTIFICATION_ID_CONTACT = 2;
    public static final int NOTIFICATION_ID_SESSION_START = 4;
    private final String notificationId;
    /**
     * Volatile so the value written in doWhenLoggedIn is visible to doWhenReady; it stays null
     * when loading fails, and then nothing is posted.
     */
    private volatile MobileBaseNotificationDTO notification;

    public NotificationProcessor(String id) {
        this.notificationId = id;
    }

    @Override
    protected void doWhenLoggedIn() throws InterruptedException {
        try {
            NotificationId id = new NotificationId();
            id.mId = notificationId;
            Api api = Locator.locate(Api.class);
            NotificationWebServiceSoapBinding service = api.getNotificationService();
            service.suppressErrors(ApiError.LEVEL_USER);
            notification = service.getNotificationById(new GetNotificationById(id)).mReturn;
        } catch (ApiException e) {
            Debug.log(NotificationProcessor.class, "ApiException during loading");
        }
    }

    @Override
    protected void doWhenReady() {
        Application application = Locator.locate(Application.class);
        if (notification instanceof MobileConferenceInvitationDTO) {
            notifyConferenceInvitation(application, (MobileConferenceInvitationDTO) notification);
        }
        if (notification instanceof MobileConferenceSessionInvitationDTO) {
            notifySessionInvitation(application, (MobileConferenceSessionInvitationDTO) notification);
        }
        if (notification instanceof MobileContactInvitationDTO) {
            notifyContactInvitation(application, (MobileContactInvitationDTO) notification);
        }
    }

    private void notifyContactInvitation(Context application, MobileContactInvitationDTO notification) {
        String contactInvitation = application.getResources().getString(R.string.contactInvitationText,
                notification.mSourceUserName);

        Intent intent = createIntent(application, notification);
        // The "extra_required_fragment" values used across the builders are "contacts", "events"
        // and "rooms".
        intent.putExtra("extra_required_fragment", "contacts");
        intent.putExtra(EXTRA_NOTIFICATION_TEXT, contactInvitation);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, application.getString(R.string.authorizationRequest));
        intent.putExtra(EXTRA_NOTIFICATION_SESSION_ID, notification.mUserId.mId);
        intent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_CONTACT);
        intent.putExtra(EXTRA_NOTIFICATION_ICON_RES_ID, R.drawable.ic_statusbar);
        processNotificationIntent(application, intent);
    }

    private void notifySessionInvitation(Context application, MobileConferenceSessionInvitationDTO notification) {
        // a session without a start date is a room
        boolean isRoom = notification.mConferenceSessionStartDate == null;
        String conferenceInvitation = application.getResources().getString(R.string.conferenceInvitationText,
                notification.mSourceUserName, notification.mConferenceSessionTitle);

        Intent intent = createIntent(application, notification);
        // For a scheduled session, the fragment args carry the session id and its start time in
        // millis, converted from SOAP time by MindCalendar.
        if (!isRoom) {
            Bundle args = new Bundle();
            args.putString("selected_conference", notification.mConferenceSessionId.mId);
            args.putLong("selected_day",
                    MindCalendar.fromSoapTime(notification.mConferenceSessionStartDate).getTimeInMillis());
            intent.putExtra("extra_required_fragment_args", args);
            intent.putExtra("extra_required_fragment", "events");
        } else {
            intent.putExtra("extra_required_fragment", "rooms");
        }
        intent.putExtra(EXTRA_NOTIFICATION_TEXT, conferenceInvitation);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, application.getString(R.string.eventInvitation));
        intent.putExtra(EXTRA_NOTIFICATION_SESSION_ID, notification.mConferenceSessionId.mId);
        // A room is always joinable; e.g. a room with mIsStarted false still gets true, while a
        // scheduled session needs mIsStarted.
        intent.putExtra(EXTRA_NOTIFICATION_SESSION_CAN_JOIN, notification.mIsStarted.booleanValue() || isRoom);
        intent.putExtra(EXTRA_NOTIFICATION_NAME, notification.mConferenceSessionTitle);
        intent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_SESSION);
        intent.putExtra(EXTRA_NOTIFICATION_ICON_RES_ID, R.drawable.ic_statusbar);

        processNotificationIntent(application, intent);
    }

    private void notifyConferenceInvitation(Context application, MobileConferenceInvitationDTO notification) {
        String conferenceInvitation = application.getResources().getString(R.string.conferenceInvitationText,
                notification.mSourceUserName, notification.mConferenceTitle);

        Intent intent = createIntent(application, notification);
        intent.putExtra("extra_required_fragment", "events");
        intent.putExtra(EXTRA_NOTIFICATION_TEXT, conferenceInvitation);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, application.getString(R.string.eventInvitation));
        intent.putExtra(EXTRA_NOTIFICATION_CONFERENCE_ID, notification.mConferenceId.mId);
        intent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_CONFERENCE);
        intent.putExtra(EXTRA_NOTIFICATION_ICON_RES_ID, R.drawable.ic_statusbar);

        processNotificationIntent(application, intent);
    }

    /**
     * Locator throws LocationException when no host is registered. The fallback builds an
     * auto-cancelling notification whose tap launches the intent, using id 0 and icon 0 when those
     * extras are missing.
     */
    public static void processNotificationIntent(Context application, Intent intent) {
        try {
            NotificationHost notificationHost = Locator.locate(NotificationHost.class);
            notificationHost.showNotification(intent);
        } catch (Locator.LocationException e) {
            Notification notification = new NotificationCompat.Builder(application)
                    .setContentTitle(intent.getStringExtra(EXTRA_NOTIFICATION_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_NOTIFICATION_TEXT))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSmallIcon(intent.getIntExtra(EXTRA_NOTIFICATION_ICON_RES_ID, 0))
                    .setContentIntent(PendingIntent.getActivity(application, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT)).build();
            NotificationManager notificationManager = (NotificationManager) application
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0), notification);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top instead of stacking a new
     * one; the token extra is added only when a DTO is given.
     */
    public static Intent createIntent(Context application, MobileBaseNotificationDTO notification) {
        Intent intent = new Intent().setClass(application, MainActivity.class);
        // random action keeps pending intents of different notifications apart
        intent.setAction("" + Math.random());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (notification != null) {
            intent.putExtra(EXTRA_NOTIFICATION_TOKEN, notification.mId.mId);
        }
        return intent;
    }
}
