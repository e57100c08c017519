/*
 * Ends the current session on the server from a background AsyncTask, then enters the stored next
 * state, or IdleState when none is set, passing the leave reason along. The leave request runs
 * with LEVEL_USER errors suppressed, and an ApiException or interruption is only logged, so the
 * state change happens whatever the server answers. join() and stop() arriving meanwhile replace
 * the next state; leave() is ignored.
 */
package com.lanneria.android.client.controller.session;

import android.app.Application;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.LeaveConferenceSession;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

class LeavingState extends SessionControllerImpl.State {
    /**
     * Target after leaving; null means IdleState. It is set by the constructor, or by join() or
     * stop() while the task runs, which replaces any earlier target.
     */
    private SessionControllerImpl.State nextState;
    /**
     * Handed to changeState with the next state; JoiningState passes its ApiException here.
     */
    private Object reasonToLeave;

    LeavingState(SessionControllerImpl impl) {
        super(impl);
    }

    LeavingState(SessionControllerImpl impl, SessionControllerImpl.State nextState, Object reasonToLeave) {
        super(impl);
        this.nextState = nextState;
        this.reasonToLeave = reasonToLeave;
    }

    @Override
    void join() {
        // Replaces any target passed in, such as a FailedToJoinState, so a join requested now
        // wins.
        nextState = new JoiningState(getImpl());
    }

    @Override
    void leave() {
        // do nothing
    }

    @Override
    void stop() {
        nextState = new StoppingState(getImpl());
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
        new SessionFinisher().execute();
    }

    private class SessionFinisher extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ConferenceWebServiceSoapBinding service = Locator.locate(Api.class).getConferenceService();
                // Same extra headers as the join request, sent only when enableSosm is true.
                if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
                    service.setSosmHeaderContent(SosmDataBuilder.getHeaderForLeaveConference());
                    service.setCookieHeader();
                }
                service.suppressErrors(ApiError.LEVEL_USER);
                service.leaveConferenceSession(new LeaveConferenceSession());
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            updateCrashlyticsLog();

            if (nextState != null) {
                getImpl().changeState(nextState, reasonToLeave);
            } else {
                getImpl().changeState(new IdleState(getImpl()), reasonToLeave);
            }
        }
    }

    private void updateCrashlyticsLog() {
        Crashlytics.log("Leaved session");
    }
}
