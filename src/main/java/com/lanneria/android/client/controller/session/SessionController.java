/*
 * Defines the contract for a single conference session: joining, leaving and stopping it,
 * refreshing parts of its model chosen by a bit mask, reporting its state type, and notifying
 * listeners of model, state and event changes. It also hands out upload and download controllers.
 */
package com.lanneria.android.client.controller.session;

import android.support.annotation.Nullable;

import com.lanneria.android.client.controller.download.DownloadController;
import com.lanneria.android.client.controller.upload.UploadController;

/**
 * System class for controlling user ability to update and use his session
 * (quitting it, changing params of it, etc.)
 */
public interface SessionController {

    //session properties
    int FIELD_MEDIA_INFO = 1;
    /**
     * Field flags are separate bits, so masks are combined with OR. For example,
     * FIELD_PARTICIPANTS | FIELD_PERMISSIONS is 4 | 32 = 36.
     */
    int FIELD_SESSION_INFO = 1 << 1;
    int FIELD_PARTICIPANTS = 1 << 2;
    int FIELD_SIP_URI = 1 << 3;
    int FIELD_INQUIRIES = 1 << 4;
    int FIELD_PERMISSIONS = 1 << 5;
    int FIELD_MOSAIC = 1 << 6;

    /**
     * In two's complement, -1 has every bit set, so it matches every field flag.
     */
    int FIELD_ALL = -1;

    void join(String id);

    void leave();
    void stop();

    void updateModel(int fieldsMask);

    UploadController obtainUploadController();

    DownloadController obtainDownloadController();

    /**
     * Null when the current state has no model, for example while restarting.
     */
    @Nullable SessionModel getModel();
    interface Listener {
        void onModelChanged(@Nullable SessionModel model, int fieldsMask);
        /**
         * The reason is whatever was passed to the last state change, and may be null.
         */
        void onSessionStateChanged(SessionController sessionController, @Nullable Object reason);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    enum State {
        IDLE,
        UPDATE,
        ACTIVE,
        INTERMEDIATE,
        /**
         * Both the restarting and the rejoining states report this same type.
         */
        RECOVERING_AUTO,
        RECOVERING_MANUAL,
        RECOVERING_NO_INTERNETS, RECOVERING_QUESTIONNAIRE
    }

    State getStateType();

    enum Event {
        USER_CAM_ENABLED_BY_MODERATOR,
        USER_CAM_DISABLED_BY_MODERATOR,
        USER_MIC_ENABLED_BY_MODERATOR,
        USER_MIC_DISABLED_BY_MODERATOR,

        USER_CAM_ENABLED_BY_USER,
        USER_CAM_DISABLED_BY_USER,
        USER_MIC_ENABLED_BY_USER,
        USER_MIC_DISABLED_BY_USER,

        PARTICIPANT_HAND_UP,
        PARTICIPANT_HAND_DOWN,

        CONNECTION_COUNT_BILLING_RESTRICTION_ENGAGED,
    }

    interface EventListener {
        void onSessionEventOccurred(SessionController controller, Event event, Object data);
    }

    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);

    String getConferenceSessionId();

    /**
     * Holds the reason from the most recent state transition, even if that transition did not
     * change the state type.
     */
    @Nullable Object getLastStateChangeReason();

    void fireModelChanged(int fields);
}
