/*
 * Collects on-screen event notifications for a video session and pushes them to registered
 * listeners. Permanent notifications are kept one per type in a map, and a priority order picks
 * the single one to show. A temporary notification is delivered with the next round and then
 * dropped. Notifications are raised from four sources: session state changes, session model
 * changes, session events, and the logic and publish connection listeners. Those two connection
 * listeners are attached when a session leaves IDLE and detached when it returns to IDLE.
 */
package com.lanneria.android.client.controller.notifications;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.ui.fragment.video.notification.EventNotification;
import com.lanneria.android.client.ui.fragment.video.notification.EventNotification.Type;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.selsalix.Connection;

/**
 * Each path that posts or removes a notification ends in notifyListeners. That method sends every
 * listener the current highest-priority permanent notification together with any pending temporary
 * one.
 */
public class EventNotificationControllerImpl implements EventNotificationController {

    /**
     * Permanent notifications keyed by type, so a new notification of a given type replaces the
     * old one. Only getPermanentNotification decides which entry is shown.
     */
    @NonNull
    private final Map<Type, EventNotification> messages = new HashMap<>();

    /**
     * Set only by addNotification and cleared at the end of every notifyListeners round, so a
     * temporary notification is delivered in exactly one round.
     */
    @Nullable
    private EventNotification tempEventNotification;

    @NonNull
    private final EventDispatcher<Listener> listenerDispatcher = new EventDispatcher<>();

    @NonNull
    private final SessionController sessionController;

    /**
     * Held weakly so this controller does not keep the Application alive. Every string lookup in
     * this class goes through it.
     */
    @NonNull
    private final WeakReference<Context> contextWeakReference;

    @NonNull
    private final SessionControllerListener sessionControllerListener = new SessionControllerListener();

    @NonNull
    private final SessionEventListener sessionEventListener;

    @NonNull
    private final LogicConnectionListener logicConnectionListener = new LogicConnectionListener();

    @NonNull
    private final PublishConnectionListener publishConnectionListener = new PublishConnectionListener();

    /**
     * Last room state seen in onModelChanged. getPermanentNotification reads it to decide whether
     * an audio-only notification may be shown.
     */
    @Nullable
    private MediaRoomState.Value mediaRoomState;

    /**
     * Relies on Locator already holding a SessionController and the Application. The session
     * listeners are registered here for the controller's whole lifetime, while the connection
     * listeners are attached later, per session.
     */
    public EventNotificationControllerImpl() {

        this.sessionController = Locator.locate(SessionController.class);
        this.contextWeakReference = new WeakReference<>(Locator.locate(Application.class));
        this.sessionEventListener = new SessionEventListener();

        Debug.log(EventNotificationController.class, "Adding EventNotificationController to session controller listeners list");
        // State changes drive attaching and detaching the connection listeners and clearing
        // notifications; the event listener handles moderator, self-mute and raised-hand events.
        sessionController.addListener(sessionControllerListener);
        sessionController.addEventListener(sessionEventListener);
    }

    /**
     * Registers the listener weakly, then immediately hands it the current permanent notification
     * so it does not wait for the next change. Because notifyListeners nulls the temporary
     * notification after each round, a late listener normally receives none.
     */
    @Override
    public void addListener(@NonNull final Listener listener) {
        synchronized (listenerDispatcher) {
            listenerDispatcher.addWeakListener(listener);

            EventNotification eventNotification = getPermanentNotification();
            listener.setEventNotification(eventNotification, tempEventNotification);
        }
    }

    @Override
    public void removeListener(@NonNull final Listener listener) {
        synchronized (listenerDispatcher) {
            listenerDispatcher.removeListener(listener);
        }
    }

    /**
     * A temporary notification always triggers a round. A permanent one triggers a round only when
     * it differs, by equals, from the entry already stored for its type, so reposting an identical
     * connection state causes no listener traffic.
     */
    @Override
    public synchronized void addNotification(@NonNull EventNotification eventNotification) {
        Debug.log(EventNotificationController.class,
                "Adding notification message. " + "Type: " + eventNotification.getType()
                + "; text1: " + eventNotification.getText1() + "; text2: " + eventNotification.getText2()
                + ", isTemp: " + Boolean.toString(eventNotification.getIsTemp()));

        if (eventNotification.getIsTemp()) {
            tempEventNotification = eventNotification;
        } else {
            if(!eventNotification.equals(messages.get(eventNotification.getType()))) {
                messages.put(eventNotification.getType(), eventNotification);
            } else {
                return;
            }
        }

        notifyListeners();
    }

    /**
     * Removing a type that is not stored does nothing and notifies no one. This is why
     * onModelChanged finishes with its own notifyListeners call.
     */
    @Override
    public synchronized void removeNotification(EventNotification.Type eventNotificationType) {
        if (messages.containsKey(eventNotificationType)) {
            Debug.log(EventNotificationController.class,
                    "Removing notification message. " + "Type: " + eventNotificationType);
            messages.remove(eventNotificationType);
            notifyListeners();
        }
    }

    /**
     * Used when the session goes IDLE. Listeners still get a round, so with an empty map they
     * receive a null permanent notification.
     */
    private synchronized void clearNotifications() {
        messages.clear();
        notifyListeners();
    }

    /**
     * The permanent choice is computed before the loop so every listener gets the same pair. The
     * temporary notification is nulled only after the loop, so all listeners see it once.
     */
    private void notifyListeners() {
        EventNotification permanentEventNotification = getPermanentNotification();

        for (Listener listener : listenerDispatcher.getListeners()) {
            listener.setEventNotification(permanentEventNotification, tempEventNotification);
        }

        tempEventNotification = null;
    }

    /**
     * Picks one notification by fixed priority: connection state, then disabled media reception,
     * then audio-only, then video muted by the user. Audio-only is chosen only while the room
     * state is DEFAULT. For example, with both RECEIVE_MEDIA_DISABLED and VIDEO_MUTED_BY_USER
     * stored, the former is returned. Returns null when none of these four types is present.
     */
    @Override
    @Nullable
    public EventNotification getPermanentNotification() {

        EventNotification permanentNotification = null;

        if (messages.containsKey(EventNotification.Type.WEBRTC_CONNECTION_STATE)) {
            permanentNotification = messages.get(EventNotification.Type.WEBRTC_CONNECTION_STATE);
        } else if (messages.containsKey(EventNotification.Type.RECEIVE_MEDIA_DISABLED)) {
            permanentNotification = messages.get(EventNotification.Type.RECEIVE_MEDIA_DISABLED);
        } else if (messages.containsKey(EventNotification.Type.VIDEOQUALITY_AUDIO_ONLY)
                   && mediaRoomState == MediaRoomState.Value.DEFAULT) {
            permanentNotification = messages.get(EventNotification.Type.VIDEOQUALITY_AUDIO_ONLY);
        } else if (messages.containsKey(EventNotification.Type.VIDEO_MUTED_BY_USER)) {
            permanentNotification = messages.get(EventNotification.Type.VIDEO_MUTED_BY_USER);
        }

        return permanentNotification;
    }

    /**
     * Compares each new session state with the one stored at the end of the previous call, to
     * detect transitions rather than states.
     */
    private class SessionControllerListener implements SessionController.Listener {
        @Nullable
        private SessionController.State previousSessionState = null;

        @Override
        public void onSessionStateChanged(final SessionController controller, @Nullable Object data) {
            WebrtcController webrtcController = Locator.locate(WebrtcController.class);
            // Connection listeners are attached only on the first move into INTERMEDIATE from no
            // state or IDLE. Repeated INTERMEDIATE reports therefore do not register them twice.
            if (controller.getStateType() == SessionController.State.INTERMEDIATE) {
                if (previousSessionState == null || previousSessionState == SessionController.State.IDLE) {
                    Debug.log(EventNotificationController.class, "Adding EventNotificationController to connection listeners list");
                    webrtcController.getLogicConnection().addListener(logicConnectionListener);
                    webrtcController.getPublishConnection().addListener(publishConnectionListener);
                }

            }

            // Returning to IDLE detaches both connection listeners, empties the permanent
            // notifications and drops the raised-hand list, so the next session starts with
            // nothing carried over.
            if (controller.getStateType() == SessionController.State.IDLE) {
                Debug.log(EventNotificationController.class,
                        "Removing EventNotificationController from connection listeners list and clearing notifications");
                webrtcController.getLogicConnection().removeListener(logicConnectionListener);
                webrtcController.getPublishConnection().removeListener(publishConnectionListener);
                clearNotifications();
                sessionEventListener.raisedHandStateHelper = null;

            }

            // show tempNotification of autostartRecording from server
            if (controller.getStateType() == SessionController.State.ACTIVE
                    && previousSessionState == SessionController.State.INTERMEDIATE
                    && isFeaturesContainRecordAutoStart(controller.getModel())) {

                // The recording notice is raised only on the INTERMEDIATE-to-ACTIVE transition,
                // and only when the session features include automatic recording start. It is
                // posted as a TEMP notification, so it shows once.
                EventNotificationControllerImpl.this.addNotification(new EventNotification(
                        0,
                        contextWeakReference.get().getString(R.string.recordingEnabled),
                        0,
                        null,
                        false,
                        true,
                        Type.TEMP));
            }

            // Must run last, because the checks above compare against the previous state.
            previousSessionState = controller.getStateType();
        }

        /**
         * A null model is ignored entirely. Otherwise the method refreshes the room state, the
         * connection notification, the single-participant video-muted notice and the receive-media
         * notice, then forces one round.
         */
        @Override
        public void onModelChanged(@Nullable SessionModel model, int changesMask) {
            if (model != null) {
                WebrtcController webrtcController = Locator.locate(WebrtcController.class);

                if(model.getMediaRoomInfo() != null) {
                    // Updated before any notification work, since every notifyListeners call below
                    // uses it in getPermanentNotification.
                    mediaRoomState = model.getMediaRoomInfo().mCurrentRoomState.mValue;
                }

                // Only when the lowest bit of changesMask is set is the connection notification
                // re-derived from the logic connection's current state.
                if ((changesMask & 1) > 0) {
                    syncStateWithController(webrtcController.getLogicConnection().getState());
                }

                // The video-muted-by-user notice applies only when the room reports exactly one
                // participant and the user has muted video; in every other case it is removed.
                if(model.getMediaRoomInfo() != null && model.getMediaRoomInfo().mParticipantCount == 1) {
                    if (webrtcController.getPublishConnection().isVideoMutedByUser()) {
                        addNotification(new EventNotification(R.drawable.ic_video_huge_off, contextWeakReference.get().getString(R.string.videoQualityAudioOnly), 0, null,
                                false, false, Type.VIDEO_MUTED_BY_USER));
                    } else {
                        removeNotification(Type.VIDEO_MUTED_BY_USER);
                    }
                } else {
                    removeNotification(Type.VIDEO_MUTED_BY_USER);
                }
                // The receive-media notice is posted when room info exists and the user lacks the
                // RECEIVE_MEDIA permission, and removed otherwise. Posting an equal notice again
                // is a no-op in addNotification.
                if(model.getMediaRoomInfo() != null && !model.userHasPermission(ConferencePermissionType.Value.RECEIVE_MEDIA)) {
                    addNotification(createReceiveMediaDisabledNotification());
                } else {
                    removeNotification(Type.RECEIVE_MEDIA_DISABLED);
                }
                // Guarantees at least one round, because the adds and removes above may all have
                // been no-ops.
                notifyListeners();
            }
        }

        /**
         * Returns true only when the model, its room info, the current session and its feature
         * list are all non-null and one feature is RECORD_AUTO_START. Any null along the way
         * yields false.
         */
        private boolean isFeaturesContainRecordAutoStart(SessionModel sessionModel) {
            if (sessionModel != null && sessionModel.getMediaRoomInfo() != null && sessionModel.getMediaRoomInfo().mCurrentSession != null) {
                if (sessionModel.getMediaRoomInfo().mCurrentSession.mFeatures != null) {
                    for (ConferenceFeatureType feature : sessionModel.getMediaRoomInfo().mCurrentSession.mFeatures) {
                        if (feature.mValue == ConferenceFeatureType.Value.RECORD_AUTO_START) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        }

        /**
         * Maps a connection state onto the WEBRTC_CONNECTION_STATE slot: CONNECTING shows a
         * connecting notice, either failure state shows the server-unavailable notice, and RUNNING
         * clears the slot. For example, moving from CONNECTING to RUNNING removes the notice so a
         * lower-priority one can surface.
         */
        private void syncStateWithController(Connection.State currentState) {
            switch (currentState) {
                case CONNECTING:
                    EventNotificationControllerImpl.this.addNotification(new EventNotification(
                            R.drawable.ic_connecting,
                            contextWeakReference.get().getString(R.string.connecting),
                            0,
                            null,
                            true,
                            false,
                            Type.WEBRTC_CONNECTION_STATE
                    ));
                    break;
                case CONNECTING_FAILED:
                case RUNNING_FAILED:
                    EventNotificationControllerImpl.this.addNotification(new EventNotification(
                            R.drawable.ic_video_is_down,
                            contextWeakReference.get().getString(R.string.serverUnavailable),
                            0,
                            null,
                            false,
                            false,
                            Type.WEBRTC_CONNECTION_STATE
                    ));
                    break;
                case RUNNING:
                    EventNotificationControllerImpl.this.removeNotification(Type.WEBRTC_CONNECTION_STATE);
                    break;
                // Any other state still fills the slot, with an empty notification. Because this
                // type has top priority in getPermanentNotification, it hides every other
                // permanent notification until RUNNING removes it.
                default:
                    EventNotificationControllerImpl.this.addNotification(new EventNotification(
                            0,
                            null,
                            0,
                            null,
                            true,
                            false,
                            Type.WEBRTC_CONNECTION_STATE
                    ));
                    break;
            }
        }
    }

    /**
     * Turns session events into temporary notifications and keeps the raised-hand list that is
     * reset when the session goes IDLE.
     */
    private class SessionEventListener implements SessionController.EventListener {
        @Nullable
        private RaisedHandStateHelper raisedHandStateHelper;

        @Override
        public void onSessionEventOccurred(final SessionController controller, final SessionController.Event event, @Nullable final Object data) {

            WebrtcController webrtcController = Locator.locate(WebrtcController.class);

            switch (event) {
                case USER_CAM_ENABLED_BY_MODERATOR:
                    addNotification(new EventNotification(
                            R.drawable.ic_video_huge_on,
                            contextWeakReference.get().getString(R.string.msgVideoEnabledByModerator),
                            0,
                            null,
                            false,
                            true,
                            Type.TEMP));
                    break;

                case USER_CAM_DISABLED_BY_MODERATOR:
                    addNotification(new EventNotification(
                            R.drawable.ic_video_huge_off,
                            contextWeakReference.get().getString(R.string.msgVideoDisabledByModerator),
                            0,
                            null,
                            false,
                            true,
                            Type.TEMP));
                    break;

                case USER_MIC_ENABLED_BY_MODERATOR:
                    addNotification(new EventNotification(
                            R.drawable.ic_audio_huge_on,
                            contextWeakReference.get().getString(R.string.msgAudioEnabledByModerator),
                            0,
                            null,
                            false,
                            true,
                            Type.TEMP));
                    break;

                case USER_MIC_DISABLED_BY_MODERATOR:
                    addNotification(new EventNotification(
                            R.drawable.ic_audio_huge_off,
                            contextWeakReference.get().getString(R.string.msgAudioDisabledByModerator),
                            0,
                            null,
                            false,
                            true,
                            Type.TEMP));
                    break;

                // All four self-mute events build the same combined camera and microphone status
                // from the publish connection's current flags, whichever flag actually changed.
                case USER_CAM_ENABLED_BY_USER:
                case USER_CAM_DISABLED_BY_USER:
                case USER_MIC_ENABLED_BY_USER:
                case USER_MIC_DISABLED_BY_USER:

                    // The video text says enabled only if video is not muted by the user and the
                    // quality setting is not AUDIO_ONLY. The icon depends only on the mute flag,
                    // so an unmuted camera under AUDIO_ONLY pairs the video-on icon with the
                    // disabled text.
                    int cameraStatusResId = (!webrtcController.getPublishConnection().isVideoMutedByUser()
                                                 && Locator.locate(Settings.class).getVideoQuality() != VideoQuality.AUDIO_ONLY)
                            ? R.string.videoEnabled
                            : R.string.videoDisabled;

                    int cameraIconResId = webrtcController.getPublishConnection().isVideoMutedByUser()
                            ? R.drawable.ic_video_huge_off
                            : R.drawable.ic_video_huge_on;

                    int micStatusResId = webrtcController.getPublishConnection().isAudioMutedByUser()
                            ? R.string.micDisabled
                            : R.string.micEnabled;

                    int micIconResId = webrtcController.getPublishConnection().isAudioMutedByUser()
                            ? R.drawable.ic_audio_huge_off
                            : R.drawable.ic_audio_huge_on;

                    addNotification(new EventNotification(
                            cameraIconResId,
                            contextWeakReference.get().getString(cameraStatusResId),
                            micIconResId,
                            contextWeakReference.get().getString(micStatusResId),
                            false,
                            true,
                            Type.TEMP));
                    break;

                // Raised hands are reported only to a user who is a moderator or speaker. The
                // helper is created on the first raise and reused until the session goes IDLE.
                case PARTICIPANT_HAND_UP: {
                    if(controller.getModel() != null) {
                        ParticipantAggregator user = controller.getModel().getUserParticipant();

                        if(user.isModerator() || user.isSpeaker()) {
                            if (raisedHandStateHelper == null) {
                                raisedHandStateHelper = new RaisedHandStateHelper((ParticipantAggregator) data);
                            } else raisedHandStateHelper.addParticipant((ParticipantAggregator) data);
                            addNotification(raisedHandStateHelper.generateMessage());
                        }
                    }
                } break;

                // Lowering a hand only updates the list and posts nothing, so the change shows up
                // in the next digest.
                case PARTICIPANT_HAND_DOWN: {
                    if (controller.getModel() != null && raisedHandStateHelper != null) {
                        raisedHandStateHelper.removeParticipant((ParticipantAggregator) data);
                    }
                } break;
            }
        }

        /**
         * Keeps participants with raised hands in order. The first entry is the one named in the
         * digest.
         */
        private class RaisedHandStateHelper {
            private final List<ParticipantAggregator> participantsWithRaisedHand = new ArrayList<>();

            public RaisedHandStateHelper(ParticipantAggregator initialParticipant) {
                participantsWithRaisedHand.add(initialParticipant);
            }

            /**
             * Removing before adding moves a participant who raises again to the end. For example,
             * with [A, B] and A raising again, the list becomes [B, A] and B is named.
             */
            public void addParticipant(ParticipantAggregator participant) {
                participantsWithRaisedHand.remove(participant);
                participantsWithRaisedHand.add(participant);
            }

            public void removeParticipant(ParticipantAggregator participant) {
                participantsWithRaisedHand.remove(participant);
            }

            /**
             * Always posts a TEMP notification with the hand icon and the digest text.
             */
            public EventNotification generateMessage() {
                return new EventNotification(
                        R.drawable.ic_hand_huge,
                        createDigestText(),
                        0,
                        null,
                        false,
                        true,
                        Type.TEMP);
            }

            /**
             * An empty list gives an empty string and one entry gives a single-name message. With
             * more entries, the first name is shown with the count of the others, which also
             * selects the plural form. For example, three raised hands produce the first name plus
             * 2.
             */
            private String createDigestText() {
                if (participantsWithRaisedHand.size() <= 0) {
                    return "";
                } else if (participantsWithRaisedHand.size() == 1) {
                    return contextWeakReference.get().getResources().getString(
                            R.string.handsUpOne,
                            participantsWithRaisedHand.get(0).getBestName());
                } else {
                    return contextWeakReference.get().getResources().getQuantityString(
                            R.plurals.handsUpMany,
                            participantsWithRaisedHand.size() - 1,
                            participantsWithRaisedHand.get(0).getBestName(),
                            participantsWithRaisedHand.size() - 1);
                }
            }
        }
    }

    /**
     * Drives the connection notification from the logic connection and posts a media-status
     * summary after a non-silent connect.
     */
    private class LogicConnectionListener implements ConnectionController.StateListener {
        private boolean isConnectionSilent = false;

        @Override
        public void onConnectingStarted(final ConnectionController controller, final boolean isSilent) {
            // Stored so that onConnected can tell whether this attempt was silent.
            isConnectionSilent = isSilent;

            if (!isSilent) {
                EventNotificationControllerImpl.this.addNotification(new EventNotification(
                        R.drawable.ic_connecting,
                        contextWeakReference.get().getString(R.string.connecting),
                        0,
                        null,
                        true,
                        false,
                        Type.WEBRTC_CONNECTION_STATE
                ));
            }
        }

        @Override
        public void onConnected(final ConnectionController controller) {
            // The connection notice is removed before the summary is posted, so the summary round
            // no longer shows it as the permanent notification.
            removeNotification(Type.WEBRTC_CONNECTION_STATE);

            if (!isConnectionSilent) {
                addNotification(createMediaStatusEventNotification());
            }
        }

        @Override
        public void onConnectingFailed(final ConnectionController controller,
                                       final Connection.Error reason) {
            addNotification(new EventNotification(
                    R.drawable.ic_video_is_down,
                    contextWeakReference.get().getString(R.string.serverUnavailable),
                    0,
                    null,
                    false,
                    false,
                    Type.WEBRTC_CONNECTION_STATE
            ));
        }

        @Override
        public void onIdleState(final ConnectionController controller) {
        }

        @Override
        public void onConnectionControllerEvent(final ConnectionController controller, final ConnectionController.Event event) {
        }

        /**
         * Builds a two-part TEMP summary. Video reads as disabled by the moderator when the user
         * is known and either lacks camera permission or is muted by the max profile; otherwise it
         * reads enabled unless the user muted it. Audio follows the same order, using microphone
         * permission. A null model skips the moderator checks.
         */
        private EventNotification createMediaStatusEventNotification() {
            WebrtcController webrtcController = Locator.locate(WebrtcController.class);
            ParticipantAggregator user = sessionController.getModel() != null
                                             ? sessionController.getModel().getUserParticipant()
                                             : null;

            int icon1;
            int icon2;
            String text1;
            String text2;

            if (user != null && (!user.isCamAllowed() || webrtcController.getPublishConnection().isVideoMutedByMaxProfile())) {
                text1 = contextWeakReference.get().getString(R.string.msgVideoDisabledByModerator);
                icon1 = R.drawable.ic_video_huge_off;
            } else if (!webrtcController.getPublishConnection().isVideoMutedByUser()) {
                text1 = contextWeakReference.get().getString(R.string.msgVideoEnabled);
                icon1 = R.drawable.ic_video_huge_on;
            } else {
                text1 = contextWeakReference.get().getString(R.string.msgVideoDisabledByUser);
                icon1 = R.drawable.ic_video_huge_off;
            }

            if (user != null && !user.isMicAllowed()) {
                text2 = contextWeakReference.get().getString(R.string.msgAudioDisabledByModerator);
                icon2 = R.drawable.ic_audio_huge_off;
            } else if (!webrtcController.getPublishConnection().isAudioMutedByUser()) {
                text2 = contextWeakReference.get().getString(R.string.msgAudioEnabled);
                icon2 = R.drawable.ic_audio_huge_on;
            } else {
                text2 = contextWeakReference.get().getString(R.string.msgAudioDisabledByUser);
                icon2 = R.drawable.ic_audio_huge_off;
            }

            return new EventNotification(
                    icon1,
                    text1,
                    icon2,
                    text2,
                    false,
                    true,
                    Type.TEMP);
        }
    }

    /**
     * Reacts only to MUTE_CHANGED_BY_USER; its state callbacks do nothing.
     */
    private class PublishConnectionListener implements ConnectionController.StateListener {
        @Override
        public void onConnectingStarted(final ConnectionController controller, final boolean isSilent) {}

        @Override
        public void onConnected(final ConnectionController controller) {}

        @Override
        public void onConnectingFailed(final ConnectionController controller,
                                       final Connection.Error reason) {
        }

        @Override
        public void onIdleState(final ConnectionController controller) {
        }

        @Override
        public void onConnectionControllerEvent(final ConnectionController controller, final ConnectionController.Event event) {
            // Repeats the single-participant video-muted logic from onModelChanged so the notice
            // follows a mute toggle without waiting for a model change.
            if (event == ConnectionController.Event.MUTE_CHANGED_BY_USER) {
                SessionModel model = sessionController.getModel();
                WebrtcController webrtcController = Locator.locate(WebrtcController.class);
                if (model != null) {
                    if(model.getMediaRoomInfo() != null && model.getMediaRoomInfo().mParticipantCount == 1) {
                        if (webrtcController.getPublishConnection().isVideoMutedByUser()) {
                            addNotification(new EventNotification(R.drawable.ic_video_huge_off, contextWeakReference.get().getString(R.string.videoQualityAudioOnly), 0, null,
                                    false, false, Type.VIDEO_MUTED_BY_USER));
                        } else {
                            removeNotification(Type.VIDEO_MUTED_BY_USER);
                        }
                    } else {
                        removeNotification(Type.VIDEO_MUTED_BY_USER);
                    }
                    // Here the receive-media notice is only refreshed, never removed. It is
                    // rebuilt because its second line depends on the mute flags that just changed.
                    if(model.getMediaRoomInfo() != null && !model.userHasPermission(ConferencePermissionType.Value.RECEIVE_MEDIA)) {
                        addNotification(createReceiveMediaDisabledNotification());
                    }
                }
            }
        }
    }

    /**
     * The second message depends on the publish connection's video and audio mute flags, giving
     * four combinations. For example, video muted with audio unmuted selects the camera-disabled,
     * mic-enabled text.
     */
    private EventNotification createReceiveMediaDisabledNotification() {
        int primaryMessage = R.string.receiveMediaDisabled;
        int secondMessage;
        WebrtcController webrtcController = Locator.locate(WebrtcController.class);
        if(webrtcController.getPublishConnection().isVideoMuted()) {
            if(webrtcController.getPublishConnection().isAudioMuted()) {
                secondMessage = R.string.receiveMediaDisabledCameraDisabledMicDisabled;
            } else {
                secondMessage = R.string.receiveMediaDisabledCameraDisabledMicEnabled;
            }
        } else {
            if(webrtcController.getPublishConnection().isAudioMuted()) {
                secondMessage = R.string.receiveMediaDisabledCameraEnabledMicDisabled;
            } else {
                secondMessage = R.string.receiveMediaDisabledCameraEnabledMicEnabled;
            }
        }

        return new EventNotification(
                R.drawable.ic_video_huge_off,
                contextWeakReference.get().getString(primaryMessage),
                R.drawable.ic_audio_huge_off,
                contextWeakReference.get().getString(secondMessage),
                false,
                false,
                Type.RECEIVE_MEDIA_DISABLED);
    }
}
