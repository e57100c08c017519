/*
 * This state waits for the API to be logged in and then hands over to RejoiningState. On start it
 * posts a login check to the main looper and registers for API state changes. If the API is
 * already LOGGED_IN, or becomes so later, it rejoins. If the API reports LOGGED_OUT, it moves to
 * WaitingForInternetConnectionState. join and stop are ignored, and leave goes to IdleState. The
 * API listener is removed on every path out of this state.
 */
package com.lanneria.android.client.controller.session;

import android.os.Handler;
import android.os.Looper;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.util.Locator;

class RestartingState extends SessionControllerImpl.State implements Api.Listener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Api api = Locator.locate(Api.class);

    RestartingState(SessionControllerImpl controller) {
        super(controller);
    }

    @Override
    void join() {
        // ignore
    }

    @Override
    void leave() {
        api.removeListener(this);
        getImpl().changeState(new IdleState(getImpl()));
    }

    @Override
    void stop() {
        // ignore
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.RECOVERING_AUTO;
    }

    @Override
    SessionModel getModel() {
        // There is no session model while restarting, so the controller's getModel returns null in
        // this state.
        return null;
    }

    @Override
    void onStart() {
        super.onStart();
        // The check is posted rather than run here, so any state change it triggers happens after
        // the current changeState call has finished, not nested inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tryRejoin();
            }
        });
        api.addListener(this);
    }

    @Override
    void onStop() {
        super.onStop();
        api.removeListener(this);
    }

    private void tryRejoin() {
        if (isCanRejoin()) {
            rejoin();
        }
    }

    private void rejoin() {
        api.removeListener(this);
        getImpl().changeState(new RejoiningState(getImpl()));
    }

    /**
     * Every API state other than LOGGED_IN yields false, including LOGGED_OUT and any value the
     * switch does not name.
     */
    private boolean isCanRejoin() {
        Api.StateType state = api.getState();
        switch (state) {
            case LOGGED_IN: return true;
            case LOGGED_OUT: return false;
        }
        return false;
    }

    @Override
    public void onStateChange(Api.StateType state) {
        switch (state) {
            case LOGGED_IN: rejoin(); break;
            // The listener is not removed here directly. changeState calls this state's onStop,
            // which removes it. API states other than LOGGED_IN and LOGGED_OUT are ignored.
            case LOGGED_OUT: getImpl().changeState(new WaitingForInternetConnectionState(getImpl())); break;
        }
    }

    @Override
    public void onErrorOccurred(ApiError error) {

    }
}
