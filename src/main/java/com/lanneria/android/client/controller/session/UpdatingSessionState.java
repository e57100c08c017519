/*
 * Session controller state that refreshes chosen parts of the session model in a background
 * AsyncTask and then hands control on. A bit mask picks which parts are fetched from the Api, and
 * every other part is copied from the current model. While a task runs, join is ignored, and leave
 * or stop only record a pending next state, which is applied when the task finishes and wins over
 * the fetched model. A fetched model leads to ActiveState and a failed fetch leads to
 * RejoiningState. The comet listener registered in onStart turns a session-finished message into a
 * pending leave.
 */
package com.lanneria.android.client.controller.session;

import android.os.AsyncTask;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.LayoutPreference;
import com.lanneria.android.client.soap.conference.dto.MobileAttendeePermissionsDTO;
import com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.List;

class UpdatingSessionState extends SessionControllerImpl.State implements Api.CometListener {

    /**
     * Model being refreshed; it supplies the conference id and every part the mask does not
     * select.
     */
    private final SessionModel model;
    /**
     * Pending state requested by leave or stop; stays null unless one of them was called.
     */
    private SessionControllerImpl.State nextState;
    /**
     * Accumulated selection bits; updateModel only ORs bits in, so the mask never shrinks within
     * this state.
     */
    private int updateMask;
    /**
     * Latest started task; older tasks, and any task finishing after onStop, compare unequal in
     * onPostExecute and are ignored.
     */
    private UpdateConferenceTask currentTask;

    UpdatingSessionState(SessionControllerImpl sessionControllerImpl, SessionModel model, int updateMask) {
        super(sessionControllerImpl);
        this.model = model;
        this.updateMask = updateMask;
    }

    @Override
    void join() {
        // ignore this request
    }

    @Override
    void leave() {
        // Deferred: the running task's onPostExecute performs the switch.
        nextState = new LeavingState(getImpl());
    }

    @Override
    void stop() {
        nextState = new StoppingState(getImpl());
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.UPDATE;
    }

    @Override
    SessionModel getModel() {
        return model;
    }

    @Override
    void onStart() {
        Api api = Locator.locate(Api.class);
        api.addCometListener(this);
        // First fetch uses the constructor mask; ORing it with itself leaves it unchanged.
        updateModel(updateMask);
    }

    @Override
    void onStop() {
        // Clearing the reference makes a still-running task's onPostExecute return without
        // changing state.
        currentTask = null;
        Api api = Locator.locate(Api.class);
        api.removeCometListener(this);
    }

    @Override
    void updateModel(int updateMask) {
        // Example: created with mask 2, then updateModel(0x10) gives 0x12, so the new task
        // refetches both conference and inquiries while the earlier task's result is discarded.
        this.updateMask |= updateMask;
        currentTask = new UpdateConferenceTask();
        currentTask.execute();
    }

    @Override
    public boolean onCometArrived(Comet comet) {
        if (comet.hasMessagesStartsWith("conferenceSessionFinishedEvent")) {
            Debug.log(SessionController.class, "ConferenceSessionFinishedEvent received during updating");
            leave();
        }
        // Returns false in every case, including after a session-finished message.
        return false;
    }

    /**
     * Task: fetch the parts of the session model selected by the update mask, reusing the rest from the old model.
     */
    private class UpdateConferenceTask extends AsyncTask<Void, Void, SessionModel> {

        @Override
        protected SessionModel doInBackground(Void... args) {
            printUpdatingLog();
            SessionModel model = null;
            Api api = Locator.locate(Api.class);
            ConferenceSessionId conferenceId = new ConferenceSessionId();
            // The id always comes from the existing model, even when the conference itself is
            // refetched below.
            conferenceId.mId = UpdatingSessionState.this.model.getConference().getId();
            try {
                MobileMediaRoomInfoDTO mediaInfo;
                // media info is also needed to fetch participants
                if ((updateMask & 5) > 0) {
                    mediaInfo = SessionModel.fetchMediaInfo(api);
                } else {
                    mediaInfo = UpdatingSessionState.this.model.getMediaRoomInfo();
                }

                ConferenceInfo conference;
                // The conference is built from mediaInfo, which is the stored copy unless bit 1 or
                // 4 is also set.
                if ((updateMask & 2) > 0) {
                    conference = SessionModel.createConferenceInfo(mediaInfo);
                } else {
                    conference = UpdatingSessionState.this.model.getConference();
                }

                List<ParticipantAggregator> participants;
                if ((updateMask & 4) > 0) {
                    participants = SessionModel.fetchConferenceParticipants(api, conferenceId, mediaInfo);
                } else {
                    participants = UpdatingSessionState.this.model.getParticipants();
                }

                List<Inquiry> inquiries;
                if ((updateMask & 0x10) > 0) {
                    inquiries = SessionModel.fetchInquiryList(api);
                } else {
                    inquiries = UpdatingSessionState.this.model.getInquiries();
                }

                MobileAttendeePermissionsDTO permissions;
                if ((updateMask & 0x20) > 0) {
                    // Permissions are computed from the participants and mediaInfo resolved above,
                    // so these steps must stay in this order.
                    permissions = SessionModel.fetchAttendeePermissions(api, participants, mediaInfo);
                } else {
                    permissions = UpdatingSessionState.this.model.getPermissions();
                }

                ClientMosaicDTO mosaicInfo;
                if ((updateMask & 0x40) > 0) {
                    // The current layout preference enum is converted by name into
                    // LayoutPreference.Value.
                    mosaicInfo = SessionModel.fetchMosaicInfo(
                            api,
                            new LayoutPreference(LayoutPreference.Value.valueOf(mediaInfo.mCurrentSession.mLayoutPreference.mValue.name())),
                            SessionModel.fetchCurrentUserLayoutId(mediaInfo)
                    );
                } else {
                    mosaicInfo = UpdatingSessionState.this.model.getMosaicInfo();
                }
                // Built only when every selected fetch succeeded.
                model = new SessionModel(mediaInfo, conference, participants, inquiries, permissions, mosaicInfo);
            } catch (InterruptedException interruptedException) {
            } catch (ApiException e) {
            }

            // Still null after InterruptedException or ApiException, which sends the controller to
            // RejoiningState.
            return model;
        }

        @Override
        protected void onPostExecute(SessionModel model) {
            // Ignores results of superseded tasks and of tasks finishing after onStop.
            if (currentTask != this) {
                return;
            }
            // A pending leave or stop takes priority over a successful refresh.
            if (nextState != null) {
                getImpl().changeState(nextState);
            } else if (model != null) {
                getImpl().changeState(new ActiveState(getImpl(), model, false));
            } else {
                getImpl().changeState(new RejoiningState(getImpl()));
            }
        }

        private void printUpdatingLog() {
            StringBuilder builder = new StringBuilder("Updating session fields: ");
            // Lists the part for each set bit, in a fixed order.
            builder
                    .append((updateMask & 2) > 0 ? "session info, " : "")
                    .append((updateMask & 1) > 0 ? "media info, " : "")
                    .append((updateMask & 4) > 0 ? "participants, " : "")
                    .append((updateMask & 0x10) > 0 ? "inquiries, " : "")
                    .append((updateMask & 8) > 0 ? "sip uri, " : "")
                    .append((updateMask & 0x40) > 0 ? "mosaic, " : "")
                    .append((updateMask & 0x20) > 0 ? "permissions" : "");
            Debug.log(SessionController.class, builder.toString());
        }
    }
}
