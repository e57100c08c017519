/*
 * Controller state entered while the current conference session is being stopped on the server.
 * onStart sends the stop request from an AsyncTask. A join call made in the meantime changes the
 * pending next state from idle to joining, while leave and stop are ignored. On success the task
 * switches the controller to that pending state, and an ApiException or interruption switches it
 * to RejoiningState instead. The state exposes no model and reports itself as INTERMEDIATE.
 */
package com.lanneria.android.client.controller.session;

import android.app.Application;
import android.os.AsyncTask;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSession;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

class StoppingState extends SessionControllerImpl.State {

    /**
     * Defaults to idle; join overwrites it, and onPostExecute reads it only when the stop request
     * succeeded.
     */
    private SessionControllerImpl.State nextState;

    StoppingState(SessionControllerImpl impl) {
        super(impl);
        nextState = new IdleState(impl);
    }

    @Override
    void join() {
        nextState = new JoiningState(getImpl());
    }

    @Override
    void leave() {
        // do nothing
    }

    @Override
    void stop() {
        // do nothing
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
        new StoppingTask().execute();
    }

    private class StoppingTask extends AsyncTask<Void, Void, SessionControllerImpl.State> {

        @Override
        protected SessionControllerImpl.State doInBackground(Void... params) {
            try {
                ConferenceWebServiceSoapBinding service = Locator.locate(Api.class).getConferenceService();
                Application context = Locator.locate(Application.class);
                // The SOSM header and the cookie header are set only when the enableSosm resource
                // flag is on.
                if (context.getResources().getBoolean(R.bool.enableSosm)) {
                    service.setSosmHeaderContent(SosmDataBuilder.getHeaderForStopConference());
                    service.setCookieHeader();
                }
                service.suppressErrors(ApiError.LEVEL_OPERATION);
                StopCurrentConferenceSession request = new StopCurrentConferenceSession();
                service.stopCurrentConferenceSession(request);

                // A null result tells onPostExecute that the stop succeeded, so it uses the
                // pending nextState, which reflects any join made meanwhile.
                return null;
            } catch (ApiException e) {
                return new RejoiningState(getImpl());
            } catch (InterruptedException e) {
                return new RejoiningState(getImpl());
            }
        }

        @Override
        protected void onPostExecute(SessionControllerImpl.State actualNextState) {
            if (actualNextState == null) {
                actualNextState = nextState;
            }

            getImpl().changeState(actualNextState);
        }
    }
}
