/*
 * Runs one join attempt on a background AsyncTask and then hands control to the next session
 * state. The task may join on the server, fetches media room info, starts the session if it has
 * not started, then loads participants, inquiries, attendee permissions and mosaic layout into a
 * SessionModel. leave() and stop() during the attempt only record a target state, and errors can
 * record one too. Any recorded target or failure goes through LeavingState, carrying the error as
 * reason; success goes to ActiveState after analytics and crash-log entries.
 */
package com.lanneria.android.client.controller.session;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.JoinConferenceSession;
import com.lanneria.android.client.soap.conference.dto.LayoutPreference;
import com.lanneria.android.client.soap.conference.dto.MobileAttendeePermissionsDTO;
import com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSession;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.XML;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

class JoiningState extends SessionControllerImpl.State {
    /**
     * Target state after the attempt. It is written by leave() or stop() on the caller's thread
     * and by the background task on error, and read in onPostExecute, hence volatile.
     */
    private volatile SessionControllerImpl.State nextState;
    /**
     * When true, the task skips credential preparation, the server join and the session start, and
     * only loads the session data. It must be set before onStart launches the task.
     */
    private boolean skipJoining;
    /**
     * ApiException from a failed attempt, forwarded to LeavingState as the reason. It stays null
     * if the attempt did not fail with one.
     */
    private volatile Object changeStateReason;
    private boolean skipLeaveEventAfterJoin;

    JoiningState(SessionControllerImpl impl) {
        super(impl);
    }

    /* package */ void setSkipJoining(boolean skipJoining) {
        Debug.log(SessionController.class, "Joining session will be " + (skipJoining ? "skipped" : "NOT skipped"));
        this.skipJoining = skipJoining;
    }

    /* package */ void setSkipLeaveEventAfterJoin(boolean skipLeaveEventAfterJoin) {
        Debug.log(SessionController.class, "FinishedSessionEvent will be " + (skipLeaveEventAfterJoin ? "discarded" : "NOT discarded"));
        this.skipLeaveEventAfterJoin = skipLeaveEventAfterJoin;
    }

    @Override
    void join() {
        // do nothing
    }

    @Override
    void stop() {
        // The running task is not cancelled; the stop takes effect only after it finishes, through
        // a LeavingState.
        nextState = new StoppingState(getImpl());
    }

    @Override
    void leave() {
        // Deferred: onPostExecute wraps this target in a LeavingState even if the join itself
        // succeeded.
        nextState = new LeavingState(getImpl());
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.INTERMEDIATE;
    }

    @Override
    SessionModel getModel() {
        return null;
    }

    @Override
    void onStart() {
        super.onStart();
        new SessionJoiner().execute(getImpl().getConferenceSessionId());
    }

    /**
     * Sends a navigation event (enterRoom or enterEvent, the role label, participant count as
     * value). It then sends a joinEvent only when the ticket came from GID or a link, labelled
     * Authorized for registered users and Guest otherwise. An ApiException while reading
     * credentials drops only the second event.
     */
    protected void logJoinToAnalytics(SessionModel sessionModel) {
        ConferenceInfo info = sessionModel.getConference();
        Analytics analytics = Locator.locate(Analytics.class);
        analytics.trackEvent("navigation", info.isRoom() ? "enterRoom" : "enterEvent", getUserRoleLabel(sessionModel), (long) sessionModel.getParticipants().size());
        try {
            ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
            ApiCredentials.TicketSource ticketSource = credentials.getTicketSource();
            String action;
            if (ticketSource == ApiCredentials.TicketSource.GID) {
                action = "GID";
            } else if (ticketSource == ApiCredentials.TicketSource.LINK) {
                action = "externLink";
            } else {
                // Other ticket sources produce no joinEvent.
                return;
            }
            analytics.trackEvent("joinEvent", action, credentials instanceof RegisteredUserCredentials ? "Authorized" : "Guest", null);
        } catch (ApiException e) {
            // do nothing
        }
    }

    private static void updateCrashlyticsLog() {
        Crashlytics.log("Joined session");
    }

    /**
     * Joins role words with a space. For example, moderator plus speaker gives "Moderator
     * Speaker", moderator alone gives "Moderator", and neither gives "Attendee".
     */
    private static String getUserRoleLabel(SessionModel sessionModel) {
        ParticipantAggregator userParticipant = sessionModel.getUserParticipant();
        List<String> labelList = new ArrayList<>(2);
        if (userParticipant.hasRole(ConferenceRoleType.Value.MODERATOR)) {
            labelList.add("Moderator");
        }
        if (userParticipant.hasRole(ConferenceRoleType.Value.SPEAKER)) {
            labelList.add("Speaker");
        }
        if (labelList.isEmpty()) {
            labelList.add("Attendee");
        }
        return Strings.join(" ", labelList);
    }

    /**
     * True only for an API error of level 4 with a SOAP fault detail whose
     * conferenceJoinException/reason node holds QUESTIONNAIRE_NOT_ANSWERED. Any other error gives
     * false.
     */
    private static boolean isQuestionnaireAnswerNeeded(ApiException e) {
        ApiError apiError = e.getApiError();
        if (apiError != null && apiError.getLevel() == 4 && apiError.getFault() != null && apiError.getFault().detail != null) {
            XML xml = new XML(apiError.getFault().detail);
            return xml.root().node("conferenceJoinException").node("reason").value().equals("QUESTIONNAIRE_NOT_ANSWERED");
        }
        return false;
    }

    private class SessionJoiner extends AsyncTask<String, Void, SessionModel> {
        @Override
        protected SessionModel doInBackground(String... params) {
            ConferenceSessionId conferenceSessionId = new ConferenceSessionId();
            conferenceSessionId.mId = params[0];

            Api api = Locator.locate(Api.class);
            SessionModel result = null;
            try {
                if (!skipJoining) {
                    api.getCredentials().prepareForJoin(conferenceSessionId.mId);
                    joinSession(api, conferenceSessionId);
                }
                // Media info is fetched even when joining is skipped; every later step depends on
                // this DTO.
                MobileMediaRoomInfoDTO dto = SessionModel.fetchMediaInfo(api);
                ConferenceInfoEditable conference = SessionModel.createConferenceInfo(dto);
                // Only a NO_STARTED session is started, and never when joining is skipped. The
                // local conference copy is then set to ACTIVE with server time as its actual
                // start, so it reflects the started session without a second fetch.
                if (!skipJoining && conference.getState() == ConferenceSessionState.Value.NO_STARTED) {
                    startSession(api);
                    conference.setActualStartDate(MindCalendar.serverTime());
                    conference.setState(ConferenceSessionState.Value.ACTIVE);
                }
                // Each fetch uses earlier results: permissions need the participant list, and the
                // mosaic needs the layout preference and the user layout id, so this order must
                // stay.
                List<ParticipantAggregator> participantList = SessionModel.fetchConferenceParticipants(api, conferenceSessionId, dto);
                List<Inquiry> inquiryList = SessionModel.fetchInquiryList(api);
                MobileAttendeePermissionsDTO attendeePermissionsDTO = SessionModel.fetchAttendeePermissions(api, participantList, dto);
                Integer userLayoutId = SessionModel.fetchCurrentUserLayoutId(dto);
                // Converts the media DTO's layout preference to the conference DTO type by enum
                // constant name. valueOf throws IllegalArgumentException if that name has no
                // match.
                LayoutPreference layoutPreference = new LayoutPreference(LayoutPreference.Value.valueOf(dto.mCurrentSession.mLayoutPreference.mValue.name()));
                ClientMosaicDTO mosaicDTO = SessionModel.fetchMosaicInfo(api, layoutPreference, userLayoutId);

                result = new SessionModel(dto, conference, participantList, inquiryList, attendeePermissionsDTO, mosaicDTO);
            } catch (ApiException e) {
                changeStateReason = e;
                // A questionnaire refusal or a socket timeout picks a recovery state. Other API
                // errors leave nextState unchanged, so with a null result they fall to the
                // connectivity checks in onPostExecute.
                if (isQuestionnaireAnswerNeeded(e)) {
                    nextState = new QuestionnaireNeededState(getImpl());
                } else if (e.getApiError() != null && e.getApiError().getException() instanceof SocketTimeoutException) {
                    nextState = new WaitingForUserToStartRecoverState(getImpl());
                }
            } catch (InterruptedException ignore) {
            }
            return result;
        }

        private void startSession(Api api) throws ApiException, InterruptedException {
            api.getConferenceService().startCurrentConferenceSession(new StartCurrentConferenceSession());
        }

        private void joinSession(Api api, ConferenceSessionId conferenceSessionId) throws ApiException, InterruptedException {
            ConferenceWebServiceSoapBinding service = api.getConferenceService();
            // Extra sosm and cookie headers are sent only when the enableSosm resource flag is
            // true.
            if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
                service.setSosmHeaderContent(SosmDataBuilder.getHeaderForJoinConference());
                service.setCookieHeader();
            }
            // Suppresses LEVEL_USER errors, which isQuestionnaireAnswerNeeded later inspects.
            service.suppressErrors(ApiError.LEVEL_USER);
            service.joinConferenceSession(new JoinConferenceSession(conferenceSessionId));
        }

        @Override
        protected void onPostExecute(SessionModel sessionModel) {
            super.onPostExecute(sessionModel);

            // Precedence: a recorded target state comes first. Next, a missing or invalid model
            // becomes WaitingForInternetConnectionState when offline or logged out, and
            // FailedToJoinState otherwise. For example, a socket timeout yields
            // WaitingForUserToStartRecoverState whatever the connectivity.
            SessionControllerImpl.State nextState = null;
            if (JoiningState.this.nextState != null) {
                nextState = JoiningState.this.nextState;
            } else if (sessionModel == null || !sessionModel.isValid()) {
                if (!isInternetsAvailable()) {
                    nextState = new WaitingForInternetConnectionState(getImpl());
                } else {
                    nextState = new FailedToJoinState(getImpl());
                }
            }

            if (nextState != null) { // Joining is failed or cancelled due to user action
                // The server leave runs before the chosen state is entered, and the error reason
                // is passed along.
                getImpl().changeState(new LeavingState(getImpl(), nextState, changeStateReason));
            } else {
                logJoinToAnalytics(sessionModel);
                updateCrashlyticsLog();
                getImpl().changeState(new ActiveState(getImpl(), sessionModel, skipLeaveEventAfterJoin));
            }
        }
    }

    /**
     * Counts as available only with an active connected network and the Api in LOGGED_IN; if
     * either is missing, the user is treated as offline.
     */
    private static boolean isInternetsAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Locator.locate(Application.class).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean loggedIn = Locator.locate(Api.class).getState() == Api.StateType.LOGGED_IN;
        return networkInfo != null && networkInfo.isConnected() && loggedIn;
    }
}
