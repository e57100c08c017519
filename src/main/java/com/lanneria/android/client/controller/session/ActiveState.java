/*
 * Runs a conference session while it is live: it wires the three WebRTC connections to the session
 * model, keeps the server told of the user's publish media state, and turns server comet messages
 * into model changes. onStart registers for Api state, error and comet callbacks and for publish
 * mute events; onStop removes them. Comets either move the controller to another state, change the
 * shared SessionModel in place and notify listeners with OR'ed mask bits, or queue a full reload
 * through a one-second debounce that ends in UpdatingSessionState. The debounce mask, the last
 * reported media state, the max-profile flag and the leave-event deadline are shared by the
 * handlers.
 */
package com.lanneria.android.client.controller.session;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.ContentConnectionController;
import com.lanneria.android.client.controller.webrtc.PublishConnectionController;
import com.lanneria.android.client.controller.webrtc.SubscribeConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.model.video.VideoLayout;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.inquiry.dto.AnswerId;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerDTO;
import com.lanneria.android.client.soap.inquiry.dto.ProfileId;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.soap.media.NewMediaServiceSoapBinding;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.media.dto.DocumentConversionState;
import com.lanneria.android.client.soap.media.dto.DocumentFormat;
import com.lanneria.android.client.soap.media.dto.DocumentPresentationDTO;
import com.lanneria.android.client.soap.media.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.media.dto.DocumentStateDTO;
import com.lanneria.android.client.soap.media.dto.LayoutPreference;
import com.lanneria.android.client.soap.media.dto.MediaPresetLevel;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.soap.media.dto.MediaState;
import com.lanneria.android.client.soap.media.dto.MediaStreamInfoDTO;
import com.lanneria.android.client.soap.media.dto.MediaStreamType;
import com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO;
import com.lanneria.android.client.soap.media.dto.ParticipantDTO;
import com.lanneria.android.client.soap.media.dto.ParticipantType;
import com.lanneria.android.client.soap.media.dto.PresentationDTO;
import com.lanneria.android.client.soap.media.dto.PresentationIdElement;
import com.lanneria.android.client.soap.media.dto.PresentationStateDTO;
import com.lanneria.android.client.soap.media.dto.ReportMediaStateChange;
import com.lanneria.android.client.soap.media.dto.ResourceDTO;
import com.lanneria.android.client.soap.media.dto.ResourceId;
import com.lanneria.android.client.soap.media.dto.ResourceIdElement;
import com.lanneria.android.client.soap.media.dto.ScreenSharePresentationDTO;
import com.lanneria.android.client.soap.media.dto.VideoFilePresentationDTO;
import com.lanneria.android.client.soap.media.dto.WebParticipantInfoDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardPresentationDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardStateDTO;
import com.lanneria.android.client.tasks.UpdateMosaicTask;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.XML;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.selsalix.Connection;

/**
 * Session-controller state for a live session. It also listens to Api state changes, errors and
 * comets, and its handlers return mask bits that tell listeners which parts of the model changed.
 */
class ActiveState extends SessionControllerImpl.State implements Api.Listener, Api.CometListener {
    /**
     * Model shared with the next states. The comet handlers below change its DTOs in place rather
     * than replacing it.
     */
    private final SessionModel model;
    private final Api api = Locator.locate(Api.class);
    private final WebrtcController webrtcController = Locator.locate(WebrtcController.class);
    /**
     * Bound to the main looper, so debounced model reloads run on the UI thread. It only ever
     * holds the runnable posted by postUpdateModel, so clearing all of its callbacks cancels a
     * pending reload.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Bits from every postUpdateModel call since the last reload. The delayed runnable reads it
     * and then resets it to 0.
     */
    private int pendingUpdateMask = 0;
    /**
     * Starts at NONE. The first report is therefore only sent when the publish connection has
     * audio or video unmuted; when both are muted, no request is made.
     */
    private MediaState.Value lastReportedMediaState = MediaState.Value.NONE;
    private final ConnectionControllerListener mConnectionControllerListener = new ConnectionControllerListener();
    /**
     * Set once a max media profile comet for the current user arrives. From then on, publish
     * preset comets are ignored, so the profile alone decides publish quality. Nothing in this
     * class clears it.
     */
    private boolean gotMaxProfileComet;

    /**
     * Ten seconds, in milliseconds, during which a session-finished comet may be ignored after
     * this state is created.
     */
    private static final long LEAVE_EVENT_CATCH_TIMEOUT = 10000L;
    /**
     * Absolute wall-clock deadline. A finished event that arrives before it is ignored. A value of
     * 0 is always in the past, so no finished event is ignored.
     */
    private long timeToCatchLeaveEvent;

    /**
     * With discardLeaveEvent set, a finished comet that arrives within ten seconds is dropped. For
     * example, created at 1,000,000 ms gives a deadline of 1,010,000: an event at 1,005,000 is
     * ignored and one at 1,011,000 is acted on.
     */
    ActiveState(SessionControllerImpl sessionController, SessionModel model, boolean discardLeaveEvent) {
        super(sessionController);
        this.model = model;
        if (discardLeaveEvent) {
            timeToCatchLeaveEvent = System.currentTimeMillis() + LEAVE_EVENT_CATCH_TIMEOUT;
        } else {
            timeToCatchLeaveEvent = 0;
        }
    }

    @Override
    void join() {
        // Rejoins only when the controller's session id differs from the model's conference id.
        // Listeners are notified with -1 in either case, after any state change.
        if (!getImpl().getConferenceSessionId().equals(model.getConference().getId())) {
            getImpl().changeState(new JoiningState(getImpl()));
        }
        getImpl().notifyListenersModelChanged(-1);
    }

    @Override
    void leave() {
        // Leaving is always allowed from this state and hands control to LeavingState.
        getImpl().changeState(new LeavingState(getImpl()));
    }

    @Override
    void stop() {
        // When the model says the session cannot be stopped, the call does nothing.
        if (model.isStopable()) {
            getImpl().changeState(new StoppingState(getImpl()));
        }
    }

    @Override
    void onStart() {
        // Order matters here: the listeners are registered first, the connections are configured
        // and started next, and the current publish state is reported last.
        super.onStart();

        // Both registrations are undone in onStop.
        api.addListener(this);
        api.addCometListener(this);

        PublishConnectionController pc = webrtcController.getPublishConnection();
        SubscribeConnectionController sc = webrtcController.getSubscribeConnection();
        ContentConnectionController cs = webrtcController.getContentConnection();

        ParticipantAggregator participant = model.getUserParticipant();

        MediaState.Value participantState = participant.getMediaState().mValue;

        // Audio is muted by the server when the model does not require audio or the participant's
        // state lacks audio, and video likewise. Example: state VIDEO with both translations
        // required mutes audio and leaves video open.
        pc.muteByServer(!model.isMustTranslateAudio() || !isAudioEnabled(participantState),
                !model.isMustTranslateVideo() || !isVideoEnabled(participantState));
        // The room's active preset picks the publish quality. It is applied only when it differs
        // from the current target, so an unchanged preset does not reset the stream.
        MediaPresetLevel.Value mediaQuality = model.getMediaRoomInfo().mActivePreset.mValue;

        PublishConnectionController.MediaQuality quality =
                PublishConnectionController.obtainMediaQuality(mediaQuality);
        if (!quality.equals(pc.getTargetMediaQuality())) {
            pc.setMediaQuality(quality);
        }
        // ICE servers come from the login session info and are left unchanged when that info is
        // absent.
        UserSessionInfoDTO info = Locator.locate(Api.class).getUserSessionInfo();
        if (info != null) {
            pc.setIceServers(info.mClientSettings.mIceServers);
        }

        // Without the RECEIVE_MEDIA permission, both incoming connections mute audio and video.
        // With it, both are unmuted.
        boolean isEnabledReceiveMedia = model.userHasPermission(ConferencePermissionType.Value.RECEIVE_MEDIA);
        sc.mute(!isEnabledReceiveMedia,!isEnabledReceiveMedia);
        cs.mute(!isEnabledReceiveMedia,!isEnabledReceiveMedia);

        // A connection is started only when the model has a URL and it differs from the one
        // already in use, so returning to this state does not restart a running stream.
        String subscribeUrl = model.getWebrtcSubscribeUrl();
        if (subscribeUrl != null && !subscribeUrl.equals(sc.getUrl())) {
            sc.start(subscribeUrl);
        }

        String contentUrl = model.getWebrtcContentUrl();
        if (contentUrl != null && !contentUrl.equals(cs.getUrl())) {
            cs.start(contentUrl);
        }

        // Lets user and total mute changes on the publish connection trigger reportPublishState.
        // Removed again in onStop.
        pc.addListener(mConnectionControllerListener);

        String publishUrl = model.getWebrtcPublishUrl();
        if (publishUrl != null && !publishUrl.equals(pc.getUrl())) {
            pc.start(publishUrl);
        }

        // An initial report that is not user-initiated, so no USER_* mic or camera events fire
        // even if the state changes.
        reportPublishState(false);

        getImpl().notifyListenersModelChanged(-1);
    }

    @Override
    void onStop() {
        super.onStop();

        // Only the listeners are removed here; the connections keep running for the next state.
        api.removeListener(this);
        api.removeCometListener(this);
        webrtcController.getPublishConnection().removeListener(mConnectionControllerListener);
    }

    @Override
    public void onStateChange(Api.StateType state) {
        // Only a logout is handled, by restarting the session; every other Api state is ignored.
        switch (state) {
            case LOGGED_OUT:
                goToRestart();
                break;
        }
    }

    @Override
    public void onErrorOccurred(ApiError error) {
        // Only level-2 errors change state. A retryable error restarts the session; otherwise the
        // controller waits for the connection to return.
        if (error.getLevel() == 2) {
            if (error.isRetryPossible()) {
                goToRestart();
            } else {
                waitForApiRestore();
            }
        }
    }

    /**
     * The first four branches test the whole comet, so when one of their events is present, none
     * of the comet's other messages are handled individually. Every path returns false.
     */
    @Override
    public boolean onCometArrived(Comet comet) {
        if (comet.hasMessagesStartsWith("conferenceSessionFinishedEvent")) {
            // Drops any queued reload, so it cannot fire after the session ends.
            uiHandler.removeCallbacksAndMessages(null);
            // The event is acted on only once the discard deadline has passed.
            if (timeToCatchLeaveEvent < System.currentTimeMillis()) {
                Debug.log(SessionController.class, "Going Idle during conferenceSessionFinishedEvent");
                WebrtcController wc = Locator.locate(WebrtcController.class);
                // All three connections are stopped before the switch to IdleState, which also
                // receives the comet.
                wc.getPublishConnection().stop();
                wc.getSubscribeConnection().stop();
                wc.getContentConnection().stop();
                api.removeListener(ActiveState.this);
                getImpl().changeState(new IdleState(getImpl()), comet);
            } else {
                Debug.log(SessionController.class, "Ignoring conferenceSessionFinishedEvent");
            }
            // The deadline is used at most once, so any later finished event is acted on.
            timeToCatchLeaveEvent = 0;
        } else if (comet.hasMessagesStartsWith("conferenceSessionOnlineParticipantsCountChangedEvent") ||
                   comet.hasMessagesStartsWith("liveConferenceSessionChangedEvent")) {
            // Participant-count and live-session changes are not applied in place; a debounced
            // reload with mask -73 is queued instead.
            postUpdateModel(-73);
        } else if (comet.hasMessagesStartsWith("conferenceSessionParticipantAddedEvent")
                || comet.hasMessagesStartsWith("conferenceSessionParticipantRemovedEvent")
                || comet.hasMessagesStartsWith("participantDataChangeEvent")) {
            // Participant additions, removals and data changes also wait for a reload rather than
            // being merged.
            postUpdateModel(4);
        } else if (comet.hasMessagesStartsWith("inquiryChangeEvent")) {
            postUpdateModel(16);
        } else {
            // Each message's handler returns its mask bits, which are OR'ed together. Example: a
            // record change (1) and a media state change (4) in one comet notify once with 5. When
            // the total is 0, nobody is notified.
            int updateMask = 0;
            for (Comet.Message message : comet.getMessages()) {
                switch (message.getName()) {
                    case "recordStateChangedEvent":
                        updateMask |= onRecordStateChanged(message);
                        break;
                    case "mediaParticipantStateChangedEvent":
                        updateMask |= onMediaStateChanged(message);
                        break;
                    case "mediaRoomStateChangedEvent":
                        updateMask |= onMediaRoomChanged(message);
                        break;
                    case "participantSessionStartedEvent":
                        updateMask |= onParticipantSessionStartedEvent(message);
                        break;
                    case "participantChangePermissionsEvent":
                        updateMask |= onParticipantChangePermissionsEvent(message);
                        // Permissions are applied in place at once, and a reload with bit 32 is
                        // also queued to refresh the rest of the model.
                        postUpdateModel(32);
                        break;
                    case "participantChangeRoleEvent":
                        updateMask |= onParticipantChangeRoleEvent(message);
                        break;
                    case "presentationStateChangedEvent":
                        updateMask |= onPresentationStateChanged(message);
                        break;
                    case "presentationPointerStateChangedEvent":
                        updateMask |= onPresentationCursorChanged(message);
                        break;
                    case "participantCallRequestEvent":
                        updateMask |= onParticipantCallRequestEvent(message);
                        break;
                    case "participantHandStateChangedEvent":
                        updateMask |= onParticipantHandStateChangedEvent(message);
                        break;
                    case "inquiryAnswerChangeEvent":
                        updateMask |= onInquiryAnswerChangeEvent(message);
                        break;
                    case "publishPresetsChangedEvent":
                        updateMask |= onPublishPresetsChangedEvent(message);
                        break;
                    case "participantMaxMediaProfileChanged":
                        updateMask |= onMaxMediaProfileChanged(message);
                        break;
                    case "layoutChangeEvent":
                        updateMask |= onLayoutChanged(message);
                        break;
                    case "participantLayoutChangeEvent":
                        updateMask |= onParticipantLayoutChanged(message);
                        break;
                    default:
                }
            }
            if (updateMask != 0) {
                getImpl().notifyListenersModelChanged(updateMask);
            }
        }
        return false;
    }

    /**
     * Updates the current user's layout id in the room's participant list and queues a reload with
     * bit 64. It returns 0, so the comet loop sends no immediate notification for it.
     */
    private int onParticipantLayoutChanged(Comet.Message message) {
        int updateMask = 0;

        Integer oldLayoutId = SessionModel.fetchCurrentUserLayoutId(model.getMediaRoomInfo());
        Integer newLayoutId = Integer.parseInt(message.getPayload().node("layoutId").value());
        // A null old id never equals the parsed value, so a missing layout counts as a change.
        if (!newLayoutId.equals(oldLayoutId)) {
            String currentParticipantId = model.getMediaRoomInfo().mCurrentConferenceSessionParticipantId.mId;
            for (ParticipantDTO participant : model.getMediaRoomInfo().mParticipants) {
                if (currentParticipantId.equals(participant.mId.mId)) {
                    participant.mLayoutId = newLayoutId;
                }
            }
            updateMask |= 64;
            postUpdateModel(updateMask);
        }
        return 0;
    }

    /**
     * Compares the enum name of the stored preference with the payload string. Only a different
     * value replaces the preference and queues a reload with bit 64; the method returns 0 in every
     * case.
     */
    private int onLayoutChanged(Comet.Message message) {
        int updateMask = 0;
        String old = model.getMediaRoomInfo().mCurrentSession.mLayoutPreference.mValue.name();
        String newLP = message.getPayload().node("layoutPreference").value();
        if (!newLP.equals(old)) {
            model.getMediaRoomInfo().mCurrentSession.mLayoutPreference =
                    new LayoutPreference(LayoutPreference.Value.valueOf(newLP));
            updateMask |= 64;
            postUpdateModel(updateMask);
        }
        return 0;
    }

    /**
     * Merges the started participant into the model, creating and adding an aggregator when the id
     * is unknown. A parse failure happens before any model change, so the model stays as it was
     * and 0 is returned.
     */
    private int onParticipantSessionStartedEvent(Comet.Message message) {
        int updateMask = 0;
        try {
            ParticipantDTO panUpdate = parseParticipantDto(message.getPayload().node("participant"));
            ParticipantAggregator participant = getModel().findParticipantById(panUpdate.mId.mId);
            if (participant == null) {
                participant = new ParticipantAggregator();
                getModel().addParticipant(participant);
            }
            participant.aggregate(panUpdate);
            updateMask |= 4;
        } catch (IllegalArgumentException e) {
            Debug.log(e);
        }
        return updateMask;
    }

    /**
     * Applies the active publish preset to the room info and the publish connection, returning 1.
     * It is skipped once a max-profile comet has arrived, and an unknown preset name leaves
     * everything unchanged.
     */
    private int onPublishPresetsChangedEvent(Comet.Message message) {
        int updateMask = 0;
        try {
            if (!gotMaxProfileComet) {
                MediaPresetLevel.Value preset = MediaPresetLevel.Value.valueOf(message.getPayload().node("activePreset").value());
                model.getMediaRoomInfo().mActivePreset = new MediaPresetLevel(preset);
                webrtcController.getPublishConnection().setMediaQuality(PublishConnectionController.obtainMediaQuality(preset));
                updateMask = 1;
            }
        } catch (IllegalArgumentException e) {
            //do nothing
        }
        return updateMask;
    }

    /**
     * Handles only comets for the current participant; others return 0. Profile 1 means audio
     * only. The branches act on whether video is already muted by the max profile, so a repeated
     * profile does not fire the same event twice.
     */
    private int onMaxMediaProfileChanged(Comet.Message message) {
        int updateMask = 1;
        String participantId = message.getPayload().node("participantId").node("id").value();
        int profileId = Integer.parseInt(message.getPayload().node("maxProfile").value(), 10);
        boolean chosenUser = model.isCurrentParticipantId(participantId);
        if (!chosenUser) {
            return 0;
        }

        final ParticipantAggregator participant = model.getUserParticipant();
        gotMaxProfileComet = true;
        boolean setAudioOnly = profileId == 1;

        // Entering audio-only mode: the flag is set, then a mosaic task asks for AUDIO_ONLY
        // quality. When its result arrives, a moderator camera-disabled event fires, but only if
        // the participant's state had video.
        if (setAudioOnly && !webrtcController.getPublishConnection().isVideoMutedByMaxProfile()) {
            webrtcController.getPublishConnection().setVideoMutedByMaxProfile(true);

            UpdateMosaicTask task = new UpdateMosaicTask(
                    VideoLayout.fromClientLayoutMode(Utils.pickBestLayoutMode(model, api)),
                    VideoQuality.AUDIO_ONLY);
            task.setListener(new UpdateMosaicTask.Listener() {
                @Override
                public void onResultArrived(ClientMosaicDTO result) {
                    if (isVideoEnabled(participant.getMediaState().mValue)) {
                        getImpl().fireEvent(SessionController.Event.USER_CAM_DISABLED_BY_MODERATOR, participant);
                    }
                }
            });
            task.execute();

        } else if (!setAudioOnly && webrtcController.getPublishConnection().isVideoMutedByMaxProfile()) {
            webrtcController.getPublishConnection().setVideoMutedByMaxProfile(false);
            if (isVideoEnabled(participant.getMediaState().mValue)) {
                getImpl().fireEvent(SessionController.Event.USER_CAM_ENABLED_BY_MODERATOR, participant);
            }
            updatePublishQualityFromMaxProfile(profileId);
        } else {
            // With no change into or out of audio-only mode, only the publish quality is updated.
            updatePublishQualityFromMaxProfile(profileId);
        }

        return updateMask;
    }

    /**
     * Profile ids count from 1 and index the MediaPresetLevel enum in declaration order, so
     * profile 2 picks values()[1]. The id must lie between 1 and the number of levels.
     */
    private void updatePublishQualityFromMaxProfile(int profileId) {
        MediaPresetLevel.Value settings = MediaPresetLevel.Value.values()[profileId - 1];
        webrtcController.getPublishConnection().setMediaQuality(PublishConnectionController.obtainMediaQuality(settings));
    }

    /**
     * Moves the cursor of the current presentation in place; top maps to Y and left to X. A
     * missing presentation or a non-numeric coordinate returns 0 with no notification, although
     * coordinates parsed before the failure stay set.
     */
    private int onPresentationCursorChanged(Comet.Message message) {
        try {
            PresentationDTO presentation = model.getMediaRoomInfo().mPresentation;
            presentation.mCursorY = Integer.parseInt(message.getPayload().node("top").value());
            presentation.mCursorX = Integer.parseInt(message.getPayload().node("left").value());
            presentation.mCursorVisible = Boolean.parseBoolean(message.getPayload().node("cursorVisible").value());
            return 1;
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Rebuilds each answer in the payload and hands it to the matching inquiry. An unknown inquiry
     * returns 0. A bad version number stops the loop and returns 0, but answers already applied
     * stay in the inquiry.
     */
    private int onInquiryAnswerChangeEvent(Comet.Message message) {
        XML.Node node = message.getPayload();
        String inquiryId = node.node("inquiryId").node("id").value();
        Inquiry inquiry = model.findInquiry(inquiryId);
        try {
            if (inquiry != null) {
                for (XML.Node answerNode : node.nodes("answers")) {
                    MobileInquiryAnswerDTO answer = new MobileInquiryAnswerDTO();
                    answer.mOwnerId = new ProfileId();
                    answer.mOwnerId.mId = answerNode.node("ownerId").node("id").value();
                    answer.mAnswerId = new AnswerId();
                    answer.mAnswerId.mId = answerNode.node("answerId").node("id").value();
                    answer.mOwnerName = answerNode.node("ownerName").value();
                    answer.mVersion = Integer.parseInt(answerNode.node("version").value());
                    answer.mFreeTextAnswer = answerNode.node("freeTextAnswer").value();
                    // An empty free-text answer is stored as null, so it cannot be told apart from
                    // one that is missing.
                    answer.mFreeTextAnswer = Strings.isNullOrEmpty(answer.mFreeTextAnswer)
                            ? null
                            : answer.mFreeTextAnswer;
                    answer.mChoiceAnswers = new ArrayList<>();
                    for (XML.Node choiceNode : answerNode.nodes("choiceAnswers")) {
                        answer.mChoiceAnswers.add(choiceNode.value());
                    }
                    // When there is no profile info, every answer is treated as another user's
                    // answer and added, not set as the current one.
                    String userProfileId = api.getProfileInfo() == null ? null : api.getProfileInfo().mId.mId;

                    if (userProfileId != null && userProfileId.equals(answer.mOwnerId.mId)) {
                        inquiry.setCurrentAnswer(answer);
                    } else {
                        inquiry.addAnswer(answer);
                    }
                }
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 16;
    }

    /**
     * Only the literal "true" marks a hand as raised. Hand up and hand down events fire only for
     * other participants, never for the user. An unknown participant, or one without web info,
     * returns 0.
     */
    private int onParticipantHandStateChangedEvent(Comet.Message message) {
        XML.Node node = message.getPayload();
        String participantId = node.node("participantId").node("id").value();
        ParticipantAggregator participant = model.findParticipantById(participantId);
        if (participant != null) {
            WebParticipantInfoDTO info = participant.getWebInfo();
            if (info != null) {
                info.mHandState = node.node("handRaised").value().equals("true");
                if (!participant.isMatchesWith(model.getUserParticipant())) {
                    if (info.mHandState) {
                        getImpl().fireEvent(SessionController.Event.PARTICIPANT_HAND_UP, participant);
                    } else {
                        getImpl().fireEvent(SessionController.Event.PARTICIPANT_HAND_DOWN, participant);
                    }
                }
                return 4;
            }
        }
        return 0;
    }

    /**
     * STARTED sets dialing, REDIAL sets waiting for redial, and any other status clears both.
     * SUCCESS also marks the participant as connected to audio. Unknown participants return 0.
     */
    private int onParticipantCallRequestEvent(Comet.Message message) {
        XML.Node node = message.getPayload();
        String participantId = node.node("participantId").node("id").value();
        ParticipantAggregator participant = model.findParticipantById(participantId);
        if (participant != null) {
            XML.Node statusNode = node.node("status");
            if (statusNode.value().equals("STARTED")) {
                participant.setDialing(true);
                participant.setWaitingForRedial(false);
            } else if (statusNode.value().equals("REDIAL")) {
                participant.setDialing(false);
                participant.setWaitingForRedial(true);
            } else {
                participant.setDialing(false);
                participant.setWaitingForRedial(false);
                if (statusNode.value().equals("SUCCESS")) {
                    participant.setConnectedToAudio(true);
                }
            }
            return 4;
        }
        return 0;
    }

    /**
     * Debounces reloads. Each call cancels the pending runnable and posts a new one a second
     * later, while masks keep accumulating. Example: mask 4 at 0 s and 16 at 0.5 s give a single
     * updateModel(20) at about 1.5 s.
     */
    private void postUpdateModel(int partialMask) {
        pendingUpdateMask |= partialMask;
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Debug.log(SessionController.class, "Updating caused by comet");
                updateModel(pendingUpdateMask);
                pendingUpdateMask = 0;
            }
        }, 1000L);
    }

    /**
     * Applies a participant's new media state. For the current user it also fires moderator mic
     * and camera events and adjusts the server mute. An unknown participant is skipped and returns
     * 0. Only an unknown state name is
     * swallowed.
     */
    private int onMediaStateChanged(Comet.Message msg) {
        // A participant missing from the model is skipped before any parsing.
        int updateMask = 0;
        String participantId = msg.getPayload().node("participantId").node("id").value();
        ParticipantAggregator participant = model.findParticipantById(participantId);
        if (participant == null) {
            return updateMask;
        }
        try {
            MediaState.Value oldState = participant != null && participant.getMediaState() != null ? participant.getMediaState().mValue : null;
            // An unknown activeState name throws here, before setMediaState, so the participant
            // keeps its old state and 0 is returned.
            MediaState.Value newState = MediaState.Value.valueOf(msg.getPayload().node("activeState").value());
            participant.setMediaState(newState);

            // The comparisons below apply only when the changed participant is the current user.
            if (participant.isMatchesWith(model.getUserParticipant())) {
                boolean oldAudioEnabled = isAudioEnabled(oldState);
                boolean newAudioEnabled = isAudioEnabled(newState);
                boolean oldVideoEnabled = isVideoEnabled(oldState);
                boolean newVideoEnabled = isVideoEnabled(newState);

                // Compares the old and new audio flags, so only a real change fires an event.
                // Example: AUDIO to NONE fires USER_MIC_DISABLED_BY_MODERATOR.
                if (!oldAudioEnabled && newAudioEnabled) {
                    getImpl().fireEvent(SessionController.Event.USER_MIC_ENABLED_BY_MODERATOR, participant);
                } else if (oldAudioEnabled && !newAudioEnabled) {
                    getImpl().fireEvent(SessionController.Event.USER_MIC_DISABLED_BY_MODERATOR, participant);
                }

                // While video is muted by the max profile, camera changes fire no moderator
                // events; onMaxMediaProfileChanged fires its own.
                if (!oldVideoEnabled && newVideoEnabled
                        && !webrtcController.getPublishConnection().isVideoMutedByMaxProfile()) {
                    getImpl().fireEvent(SessionController.Event.USER_CAM_ENABLED_BY_MODERATOR, participant);
                } else if (oldVideoEnabled && !newVideoEnabled
                        && !webrtcController.getPublishConnection().isVideoMutedByMaxProfile()) {
                    getImpl().fireEvent(SessionController.Event.USER_CAM_DISABLED_BY_MODERATOR, participant);
                }

                // The server mute is reapplied only when the state value actually changed.
                if (newState != oldState) {
                    webrtcController.getPublishConnection()
                            .muteByServer(!newAudioEnabled, !newVideoEnabled);
                }
            }
            updateMask = 4;
        } catch (IllegalArgumentException e) {
            //do nothing
        }
        return updateMask;
    }

    /**
     * Audio is on for AUDIO and AUDIO_VIDEO and off for every other state.
     */
    private static boolean isAudioEnabled(MediaState.Value state) {
        switch (state) {
            case AUDIO:
            case AUDIO_VIDEO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Video is on for VIDEO and AUDIO_VIDEO and off for every other state.
     */
    private static boolean isVideoEnabled(MediaState.Value state) {
        switch (state) {
            case AUDIO_VIDEO:
            case VIDEO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Recording is true only for the exact string "true". Comets about another conference session
     * are ignored and return 0.
     */
    private int onRecordStateChanged(Comet.Message msg) {
        int updateMask = 0;
        String conferenceId = msg.getPayload().node("conferenceSessionId").node("id").value();
        boolean recording = "true".equals(msg.getPayload().node("recording").value());
        if (conferenceId.equals(model.getConference().getId()) ) {
            model.getMediaRoomInfo().mCurrentSession.mRecording = recording;
            updateMask = 1;
        }
        return updateMask;
    }

    /**
     * Handled only for the current participant. The permission list is rebuilt and replaces the
     * old one wholesale, and unknown permission names are dropped. It then reapplies the
     * receive-media mute and the subscribe limit, returning mask 5.
     */
    private int onParticipantChangePermissionsEvent(Comet.Message message) {
        int updateMask = 0;
        String participantId = message.getPayload().node("participantId").node("id").value();
        if (!Strings.isNullOrEmpty(participantId) && model.isCurrentParticipantId(participantId)) {
            List<ConferencePermissionType> permissions = new ArrayList<>();
            for (XML.Node permissionsType : message.getPayload().nodes("permissions")) {
                try {
                    ConferencePermissionType.Value value = ConferencePermissionType.Value.valueOf(permissionsType.value());
                    permissions.add(new ConferencePermissionType(value));
                } catch (IllegalArgumentException ignore) {
                }
            }
            model.getMediaRoomInfo().mPermissions = permissions;

            // Recomputed from the new list, so losing RECEIVE_MEDIA mutes both incoming
            // connections at once.
            boolean isEnabledReceiveMedia = model.userHasPermission(ConferencePermissionType.Value.RECEIVE_MEDIA);
            Locator.locate(WebrtcController.class).getSubscribeConnection().mute(!isEnabledReceiveMedia,!isEnabledReceiveMedia);
            Locator.locate(WebrtcController.class).getContentConnection().mute(!isEnabledReceiveMedia,!isEnabledReceiveMedia);

            String sLimit = message.getPayload().node("subscribeLimit").value();
            MobileMediaRoomInfoDTO mediaRoomInfo = getModel().getMediaRoomInfo();
            MediaState limit = new MediaState(MediaState.Value.valueOf(sLimit));
            // The logic connection restarts only when the subscribe limit is first set or its
            // value changes.
            if (mediaRoomInfo.mSubscribeLimit == null || mediaRoomInfo.mSubscribeLimit.mValue != limit.mValue) {
                mediaRoomInfo.mSubscribeLimit = limit;
                Locator.locate(WebrtcController.class).getLogicConnection().restart();
            }

            updateMask = 5;
        }
        return updateMask;
    }

    /**
     * Replaces the roles of any known participant, skipping unknown role names. For the current
     * user it also queues a reload, reapplies the server mute from the model's translate flags,
     * and restarts the subscribe connection if its URL changed. It returns 4 when the participant
     * is known.
     */
    private int onParticipantChangeRoleEvent(Comet.Message msg) {
        int updateMask = 0;
        String participantId = msg.getPayload().node("participantId").node("id").value();
        if (!Strings.isNullOrEmpty(participantId)) {
            ParticipantAggregator participant = model.findParticipantById(participantId);
            if (participant != null) {
                List<ConferenceRoleType> roles = new ArrayList<>();
                for (XML.Node roleType : msg.getPayload().nodes("roles")) {
                    try {
                        ConferenceRoleType.Value value = ConferenceRoleType.Value.valueOf(roleType.value());
                        roles.add(new ConferenceRoleType(value));
                    } catch (IllegalArgumentException ignore) {
                    }
                }
                participant.setRoles(roles);
                // This is an identity comparison, so it relies on the model returning the same
                // aggregator object for the user.
                if (model.getUserParticipant() == participant) {
                    postUpdateModel(-73);
                    webrtcController.getPublishConnection()
                            .muteByServer(!model.isMustTranslateAudio(), !model.isMustTranslateVideo());
                    String subscribeUrl = model.getWebrtcSubscribeUrl();
                    if (subscribeUrl != null && !subscribeUrl.equals(webrtcController.getSubscribeConnection().getUrl())) {
                        webrtcController.getSubscribeConnection().start(subscribeUrl);
                    }
                }
                updateMask = 4;
            }
        }
        return updateMask;
    }

    /**
     * Stores the new room state and rebuilds the presentation to match it. Every path returns 1,
     * so listeners are always notified.
     */
    private int onMediaRoomChanged(final Comet.Message message) {
        XML.Node payload = message.getPayload();
        try {
            final MediaRoomState.Value activeState = MediaRoomState.Value.valueOf(payload.node("activeState").value());
            // Assigned only after the name parses, so an unknown state leaves the old value in
            // place.
            model.getMediaRoomInfo().mCurrentRoomState.mValue = activeState;

            XML.Node presentationXml = payload.node("presentation");
            // A presentation is parsed only when its node exists and the room state names a
            // demonstration kind; every other case clears it.
            if (activeState == MediaRoomState.Value.DOCUMENT_DEMONSTRATION && presentationXml.exists()) {
                model.getMediaRoomInfo().mPresentation = parsePresentationDto(presentationXml);
            } else if (activeState == MediaRoomState.Value.SCREENSHARE_DEMONSTRATION && presentationXml.exists()) {
                model.getMediaRoomInfo().mPresentation = parseScreenShareDto(presentationXml);
            } else if (activeState == MediaRoomState.Value.WHITEBOARD_DEMONSTRATION && presentationXml.exists()) {
                model.getMediaRoomInfo().mPresentation = parseWhiteboardDto(presentationXml);
            } else if (activeState == MediaRoomState.Value.VIDEOFILE_DEMONSTRATION && presentationXml.exists()) {
                model.getMediaRoomInfo().mPresentation = parseVideofileDemonstrationDto(presentationXml);
            } else {
                model.getMediaRoomInfo().mPresentation = null;
            }

            // Only screen sharing and video files use the content connection. It starts when its
            // URL is new and is stopped for every other room state.
            if (activeState == MediaRoomState.Value.SCREENSHARE_DEMONSTRATION
                    || activeState == MediaRoomState.Value.VIDEOFILE_DEMONSTRATION) {
                String contentUrl = model.getWebrtcContentUrl();
                if (contentUrl != null
                        && !contentUrl.equals(webrtcController.getContentConnection().getUrl())) {
                    webrtcController.getContentConnection().start(contentUrl);
                }
            } else {
                webrtcController.getContentConnection().stop();
            }
        } catch (IllegalArgumentException ignore) {
            // NumberFormatException is a subclass of IllegalArgumentException, so a bad number
            // inside a presentation also ends up here. The room state may already be updated while
            // the content connection is left untouched.
            model.getMediaRoomInfo().mPresentation = null;
        }
        return 1;
    }

    /**
     * Replaces the state of the current presentation in place, chosen by the xsi:type attribute.
     * Other types leave the state unchanged but still return 1. With no presentation, or on a
     * parse error, it returns 0.
     */
    private int onPresentationStateChanged(Comet.Message message) {
        PresentationDTO presentation = model.getMediaRoomInfo().mPresentation;
        try {
            if (presentation != null) {
                XML.Node presentationStateXml = message.getPayload().node("presentationState");
                String type = presentationStateXml.attr("xsi:type").value();
                if (type.equals("whiteboardStateDTO")) {
                    presentation.mState = parseWhiteboardStateDto(presentationStateXml);
                } else if (type.equals("documentStateDTO")) {
                    presentation.mState = parseDocumentStateDto(presentationStateXml);
                }
                return 1;
            }
        } catch (IllegalArgumentException e) {
            //do nothing
        }
        return 0;
    }

    /**
     * Builds a participant from comet XML. Unknown role, media state, stream type or participant
     * type names throw IllegalArgumentException to the caller. Boolean fields are true only for
     * the exact string "true".
     */
    private static ParticipantDTO parseParticipantDto(XML.Node xml) throws IllegalArgumentException {
        ParticipantDTO result = new ParticipantDTO();
        result.mId = new ConferenceSessionParticipantId();
        result.mId.mId = xml.node("id").node("id").value();
        result.mName = xml.node("name").value();
        result.mModeratorOfAllSessions = xml.node("moderatorOfAllSessions").value().equals("true");
        result.mColor = xml.node("color").value();
        result.mRoles = new ArrayList<>();
        for (XML.Node n : xml.nodes("roles")) {
            result.mRoles.add(new com.lanneria.android.client.soap.media.dto.ConferenceRoleType(com.lanneria.android.client.soap.media.dto.ConferenceRoleType.Value.valueOf(n.value())));
        }
        // The media state is optional and stays unset when its node is missing.
        if (xml.node("mediaState").exists()) {
            result.mMediaState = new MediaState(MediaState.Value.valueOf(xml.node("mediaState").value()));
        }
        result.mWebInfo = new WebParticipantInfoDTO();
        result.mWebInfo.mHandState = xml.node("webInfo").node("handState").value().equals("true");
        result.mWebInfo.mParticipantStreams = new Hashtable<>();
        // Each entry maps a stream type to that stream's URLs, state and participant type.
        for (XML.Node n : xml.node("webInfo").node("participantStreams").nodes("entry")) {
            MediaStreamType key = new MediaStreamType(MediaStreamType.Value.valueOf(n.node("key").value()));
            MediaStreamInfoDTO value = new MediaStreamInfoDTO();
            value.mSubscribeUrl = n.node("value").node("subscribeUrl").value();
            value.mSubscribeUrlSecondary = n.node("value").node("subscribeUrlSecondary").value();
            value.mState = new MediaState(MediaState.Value.valueOf(n.node("value").node("state").value()));
            value.mParticipantType = new ParticipantType(ParticipantType.Value.valueOf(n.node("value").node("participantType").value()));
            result.mWebInfo.mParticipantStreams.put(key, value);
        }
        return result;
    }

    /**
     * Reads the whiteboard view position, page, book and zoom. A non-numeric field throws
     * NumberFormatException.
     */
    private static PresentationStateDTO parseWhiteboardStateDto(XML.Node xml) {
        WhiteboardStateDTO result = new WhiteboardStateDTO();
        result.mLeftSide = Integer.parseInt(xml.node("leftSide").value());
        result.mTopSide = Integer.parseInt(xml.node("topSide").value());
        result.mPageIndex = Integer.parseInt(xml.node("pageIndex").value());
        result.mBookIndex = Integer.parseInt(xml.node("bookIndex").value());
        result.mZoom = Double.parseDouble(xml.node("zoom").value());
        return result;
    }

    /**
     * Builds a document presentation with its cursor, view state and the full document resource.
     * Unknown format or conversion-state names, or non-numeric fields, throw
     * IllegalArgumentException.
     */
    private static DocumentPresentationDTO parsePresentationDto(XML.Node xml) {
        DocumentPresentationDTO result = new DocumentPresentationDTO();
        result.mId = new PresentationIdElement();
        result.mId.mId = xml.node("id").node("id").value();
        result.mOwnerId = new ConferenceSessionParticipantId();
        result.mOwnerId.mId = xml.node("ownerId").node("id").value();
        result.mCursorVisible = xml.node("cursorVisible").value().equals("true");
        result.mCursorX = Integer.parseInt(xml.node("cursorX").value());
        result.mCursorY = Integer.parseInt(xml.node("cursorY").value());
        result.mState = parseDocumentStateDto(xml.node("state"));
        result.mDocument = new DocumentResourceDto();
        result.mDocument.mName = xml.node("document").node("name").value();
        result.mDocument.mOwner = new com.lanneria.android.client.soap.media.dto.ProfileId();
        result.mDocument.mOwner.mId = xml.node("document").node("owner").node("id").value();
        result.mDocument.mModified = xml.node("document").node("modified").value();
        result.mDocument.mCreated = xml.node("document").node("created").value();
        result.mDocument.mAuthorName = xml.node("document").node("authorName").value();
        result.mDocument.mFormat = new DocumentFormat();
        result.mDocument.mFormat.mValue = DocumentFormat.Value.valueOf(xml.node("document").node("format").value());
        result.mDocument.mResource = new ResourceDTO();
        result.mDocument.mResource.mId = new ResourceId();
        result.mDocument.mResource.mId.mId = xml.node("document").node("resource").node("id").node("id").value();
        result.mDocument.mResource.mMimeType = xml.node("document").node("resource").node("mimeType").value();
        result.mDocument.mResource.mName = xml.node("document").node("resource").node("name").value();
        result.mDocument.mResource.mShared = xml.node("document").node("resource").node("shared").value().equals("true");
        result.mDocument.mResource.mSize = Long.parseLong(xml.node("document").node("resource").node("size").value());
        result.mDocument.mConvertingProgress = Integer.parseInt(xml.node("document").node("convertingProgress").value());
        result.mDocument.mConversionState = new DocumentConversionState();
        result.mDocument.mConversionState.mValue = DocumentConversionState.Value.valueOf(xml.node("document").node("conversionState").value());
        result.mDocument.mPublicSource = xml.node("document").node("publicSource").value().equals("true");
        result.mDocument.mConvertedPages = new ArrayList<>();
        // Each convertedPages node supplies the id of one converted page, kept in document order.
        for (XML.Node n : xml.node("document").nodes("convertedPages")) {
            ResourceId resourceId = new ResourceId();
            resourceId.mId = n.node("id").value();
            result.mDocument.mConvertedPages.add(resourceId);
        }
        return result;
    }

    /**
     * Screen sharing carries only the ids and the cursor, with no view state.
     */
    private static ScreenSharePresentationDTO parseScreenShareDto(XML.Node xml) {
        ScreenSharePresentationDTO result = new ScreenSharePresentationDTO();
        result.mId = new PresentationIdElement();
        result.mId.mId = xml.node("id").node("id").value();
        result.mOwnerId = new ConferenceSessionParticipantId();
        result.mOwnerId.mId = xml.node("ownerId").node("id").value();
        result.mCursorVisible = xml.node("cursorVisible").value().equals("true");
        result.mCursorX = Integer.parseInt(xml.node("cursorX").value());
        result.mCursorY = Integer.parseInt(xml.node("cursorY").value());
        return result;
    }

    /**
     * Like screen sharing, but with a whiteboard view state added.
     */
    private static WhiteboardPresentationDTO parseWhiteboardDto(XML.Node xml) {
        WhiteboardPresentationDTO result = new WhiteboardPresentationDTO();
        result.mId = new PresentationIdElement();
        result.mId.mId = xml.node("id").node("id").value();
        result.mOwnerId = new ConferenceSessionParticipantId();
        result.mOwnerId.mId = xml.node("ownerId").node("id").value();
        result.mCursorVisible = xml.node("cursorVisible").value().equals("true");
        result.mCursorX = Integer.parseInt(xml.node("cursorX").value());
        result.mCursorY = Integer.parseInt(xml.node("cursorY").value());
        result.mState = parseWhiteboardStateDto(xml.node("state"));
        return result;
    }

    /**
     * Start position and duration are parsed as Double. A malformed value throws
     * NumberFormatException, which onMediaRoomChanged catches.
     */
    private static VideoFilePresentationDTO parseVideofileDemonstrationDto(XML.Node xml) {
        VideoFilePresentationDTO result = new VideoFilePresentationDTO();
        result.mId = new PresentationIdElement();
        result.mId.mId = xml.node("id").node("id").value();
        result.mOwnerId = new ConferenceSessionParticipantId();
        result.mOwnerId.mId = xml.node("ownerId").node("id").value();
        result.mSubscribeURI = xml.node("subscribeURI").value();
        result.mSecondarySubscribeURI = xml.node("secondarySubscribeURI").value();
        result.mFileName = xml.node("fileName").value();
        result.mFsNodeId = new ResourceIdElement();
        result.mFsNodeId.mId = xml.node("fsNodeId").node("id").value();
        result.mStartPosition = Double.valueOf(xml.node("startPosition").value());
        result.mStartDate = xml.node("startDate").value();
        result.mDuration = Double.valueOf(xml.node("duration").value());
        return result;
    }

    /**
     * Reads the four page edges and the page index; a non-numeric field throws
     * NumberFormatException.
     */
    private static DocumentStateDTO parseDocumentStateDto(XML.Node n) {
        DocumentStateDTO result = new DocumentStateDTO();
        result.mLeftSide = Integer.parseInt(n.node("leftSide").value());
        result.mRightSide = Integer.parseInt(n.node("rightSide").value());
        result.mTopSide = Integer.parseInt(n.node("topSide").value());
        result.mBottomSide = Integer.parseInt(n.node("bottomSide").value());
        result.mPageIndex = Integer.parseInt(n.node("pageIndex").value());
        return result;
    }

    /**
     * Only the Api state and error listener is removed here; the comet listener stays registered.
     */
    private void goToRestart() {
        api.removeListener(this);
        getImpl().changeState(new RestartingState(getImpl()));
    }

    /**
     * Only the comet listener is removed here; the state and error listener stays registered.
     */
    private void waitForApiRestore() {
        api.removeCometListener(this);
        getImpl().changeState(new WaitingForInternetConnectionState(getImpl()));
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.ACTIVE;
    }

    @Override
    SessionModel getModel() {
        return model;
    }

    /**
     * The state check makes a delayed reload do nothing if the controller has already left ACTIVE.
     */
    @Override
    void updateModel(int modificationMask) {
        if (getImpl().getStateType() == SessionController.State.ACTIVE) {
            getImpl().changeState(new UpdatingSessionState(getImpl(), model, modificationMask));
        }
    }

    /**
     * Reports the publish connection's current media state to the server, but only when it differs
     * from the last one reported. The last state is recorded before the request, so repeated calls
     * in the meantime send nothing.
     */
    private void reportPublishState(boolean invokedByUser) {
        boolean audioEnabled = !webrtcController.getPublishConnection().isAudioMuted();
        boolean videoEnabled = !webrtcController.getPublishConnection().isVideoMuted();

        final MediaState.Value mediaState = createMediaState(audioEnabled, videoEnabled);
        final MediaState.Value oldMediaState = lastReportedMediaState;
        if (mediaState != lastReportedMediaState) {
            lastReportedMediaState = mediaState;
            // The SOAP call runs on a background thread. The result is true on success, false on a
            // billing restriction, and null on any other failure.
            new AsyncTask<MediaState.Value, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(MediaState.Value... mediaStates) {
                    ReportMediaStateChange reportMediaStateChange = new ReportMediaStateChange();
                    // The report always concerns the SPEAKER stream.
                    reportMediaStateChange.mStreamType = new MediaStreamType(MediaStreamType.Value.SPEAKER);
                    reportMediaStateChange.mMediaState = new MediaState(mediaStates[0]);
                    try {
                        NewMediaServiceSoapBinding service = api.getNewMediaService();
                        // SOSM headers are added only when the enableSosm resource flag is set.
                        if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
                            service.setSosmHeaderContent(SosmDataBuilder.getHeaderForReportMediaStateChange(audioEnabled, videoEnabled));
                            service.setCookieHeader();
                        }
                        // Errors at user level are suppressed, so failures reach this task as
                        // exceptions.
                        service.suppressErrors(ApiError.LEVEL_USER);
                        service.reportMediaStateChange(reportMediaStateChange);
                        return true;
                    } catch (ApiException ex) {
                        // A missing fault detail or reason throws NullPointerException, which
                        // falls through to the revert below.
                        try {
                            XML xml = new XML(ex.getFault().detail);
                            String reason = xml.root().node("mindAccessControlException").node("reason").value();
                            // On a billing restriction, both tracks are muted, the recorded state
                            // is set to NONE and false is returned, which leads to the restriction
                            // event.
                            if ("BILLING_RESTRICTION".equalsIgnoreCase(reason)) {
                                lastReportedMediaState = MediaState.Value.NONE;
                                //noinspection deprecation
                                webrtcController.getPublishConnection().muteByUser(true, true);
                                return false;
                            }
                        } catch (NullPointerException e) {
                            //do nothing
                        }
                    } catch (InterruptedException e) {/* ignore */}
                    // On any other failure, the user mute is reverted to the previous reported
                    // state. Example: old AUDIO means audio unmuted and video muted.
                    boolean oldAudioEnabled = isAudioEnabled(oldMediaState);
                    boolean oldVideoEnabled = isVideoEnabled(oldMediaState);
                    //noinspection deprecation
                    webrtcController.getPublishConnection().muteByUser(!oldAudioEnabled, !oldVideoEnabled);
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean reportedSuccessfully) {
                    super.onPostExecute(reportedSuccessfully);
                    if (reportedSuccessfully != null) {
                        if (!reportedSuccessfully) {
                            getImpl().fireEvent(SessionController.Event.CONNECTION_COUNT_BILLING_RESTRICTION_ENGAGED, null);
                        } else if (invokedByUser && oldMediaState != null) {
                            // in case of successful state change notifying about such case
                            boolean oldAudioEnabled = isAudioEnabled(oldMediaState);
                            // Each track fires at most one event, based on comparing old and new.
                            // Example: AUDIO to AUDIO_VIDEO fires only USER_CAM_ENABLED_BY_USER.
                            boolean newAudioEnabled = isAudioEnabled(mediaState);
                            boolean oldVideoEnabled = isVideoEnabled(oldMediaState);
                            boolean newVideoEnabled = isVideoEnabled(mediaState);

                            if (!oldAudioEnabled && newAudioEnabled) {
                                getImpl().fireEvent(SessionController.Event.USER_MIC_ENABLED_BY_USER, null);
                            } else if (oldAudioEnabled && !newAudioEnabled) {
                                getImpl().fireEvent(SessionController.Event.USER_MIC_DISABLED_BY_USER, null);
                            }

                            if (!oldVideoEnabled && newVideoEnabled) {
                                getImpl().fireEvent(SessionController.Event.USER_CAM_ENABLED_BY_USER, null);
                            } else if (oldVideoEnabled && !newVideoEnabled) {
                                getImpl().fireEvent(SessionController.Event.USER_CAM_DISABLED_BY_USER, null);
                            }
                        }
                    }
                }
            }.execute(mediaState);
        }
    }

    /**
     * Maps the two flags to a single state. For example, audio on and video off gives AUDIO, and
     * both off gives NONE.
     */
    private static MediaState.Value createMediaState(boolean audioEnabled, boolean videoEnabled) {
        MediaState.Value mediaState;
        if (!audioEnabled && !videoEnabled) {
            mediaState = MediaState.Value.NONE;
        } else if (audioEnabled && !videoEnabled) {
            mediaState = MediaState.Value.AUDIO;
        } else if (!audioEnabled) {
            mediaState = MediaState.Value.VIDEO;
        } else {
            mediaState = MediaState.Value.AUDIO_VIDEO;
        }
        return mediaState;
    }

    /**
     * Of its callbacks, only onConnectionControllerEvent reacts; the connection lifecycle
     * callbacks are left empty.
     */
    private class ConnectionControllerListener implements ConnectionController.StateListener {
        @Override
        public void onConnectingStarted(ConnectionController controller, boolean restart) {

        }

        @Override
        public void onConnected(ConnectionController controller) {

        }

        @Override
        public void onConnectingFailed(ConnectionController controller, Connection.Error error) {

        }

        @Override
        public void onIdleState(ConnectionController controller) {

        }

        @Override
        public void onConnectionControllerEvent(ConnectionController controller, ConnectionController.Event event) {
            // A mute changed by the user reports with user events, a total mute change reports
            // without them, and other events are ignored.
            switch (event) {
                case MUTE_CHANGED_BY_USER:
                    reportPublishState(true);
                    break;
                case MUTE_CHANGED_TOTALLY:
                    reportPublishState(false);
                    break;
                default:
            }
        }
    }
}
