/*
 * Before running the inherited join sequence, this state checks in the background whether the user
 * is still in a conference, by asking the media service for room info. A call that returns without
 * an exception counts as "already in a conference". When the check finishes, the result sets two
 * inherited flags, and only then does the parent onStart run, so the parent start waits for the
 * probe. The state reports RECOVERING_AUTO.
 */
package com.lanneria.android.client.controller.session;

import android.os.AsyncTask;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.media.NewMediaServiceSoapBinding;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfo;
import com.lanneria.android.client.util.Locator;

class RejoiningState extends JoiningState {

    RejoiningState(SessionControllerImpl controller) {
        super(controller);
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.RECOVERING_AUTO;
    }

    @Override
    void onStart() {
        new CheckForExistingConference().execute();
    }

    /**
     * Left empty, so a rejoin adds no join entry to analytics.
     */
    @Override
    protected void logJoinToAnalytics(SessionModel model) {
    }

    private class CheckForExistingConference extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return checkAlreadyInConference(Locator.locate(Api.class));
        }

        private boolean checkAlreadyInConference(Api api) {
            boolean alreadyInConference = false;
            try {
                NewMediaServiceSoapBinding mediaService = api.getNewMediaService();
                // A failed probe is the expected answer when the user is not in a conference, so
                // user-level errors are suppressed on this service before the call.
                mediaService.suppressErrors(ApiError.LEVEL_USER);
                mediaService.loadRoomInfo(new LoadRoomInfo());
                // Reached only if loadRoomInfo returned normally. An ApiException or an
                // interruption leaves the value false.
                alreadyInConference = true;
            } catch (InterruptedException | ApiException e) {
                // not in a conference
            }
            return alreadyInConference;
        }

        @Override
        protected void onPostExecute(Boolean isAlreadyInConference) {
            // Unboxes safely: a null result counts as not in a conference.
            boolean alreadyInConference = isAlreadyInConference != null && isAlreadyInConference;
            setSkipJoining(alreadyInConference);
            setSkipLeaveEventAfterJoin(!alreadyInConference);
            // Runs the JoiningState start that this class overrides, using a qualified super call
            // from the inner task. Example: when the user is already in a conference, joining is
            // skipped and the leave event is not skipped.
            RejoiningState.super.onStart();
        }
    }
}
