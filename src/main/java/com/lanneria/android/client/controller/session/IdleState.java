/*
 * Resting state with no session: join starts a fresh JoiningState, leave and stop do nothing, and
 * no model is exposed.
 */
package com.lanneria.android.client.controller.session;

import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.util.Locator;

class IdleState extends SessionControllerImpl.State {
    public IdleState(SessionControllerImpl impl) {
        super(impl);
    }

    @Override
    void join() {
        getImpl().changeState(new JoiningState(getImpl()));
    }

    @Override
    void leave() {
    }

    @Override
    void stop() {
    }

    @Override
    void onStart() {
        super.onStart();

        // When this state starts, the publish, subscribe and content WebRTC connections are all
        // stopped, so no media connection stays open without a session.
        WebrtcController webrtc = Locator.locate(WebrtcController.class);
        webrtc.getPublishConnection().stop();
        webrtc.getSubscribeConnection().stop();
        webrtc.getContentConnection().stop();
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.IDLE;
    }

    @Override
    SessionModel getModel() {
        return null;
    }
}
