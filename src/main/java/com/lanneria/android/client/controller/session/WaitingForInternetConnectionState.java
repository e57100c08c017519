/*
 * Session state reported as RECOVERING_NO_INTERNETS and holding no model: join moves the
 * controller to RejoiningState, leave returns it to IdleState, and stop does nothing.
 */
package com.lanneria.android.client.controller.session;

class WaitingForInternetConnectionState extends SessionControllerImpl.State {
    WaitingForInternetConnectionState(SessionControllerImpl sessionControllerImpl) {
        super(sessionControllerImpl);
    }

    @Override
    void join() {
        getImpl().changeState(new RejoiningState(getImpl()));
    }

    @Override
    void leave() {
        getImpl().changeState(new IdleState(getImpl()));
    }

    @Override
    void stop() {

    }

    @Override
    SessionController.State getType() {
        return SessionController.State.RECOVERING_NO_INTERNETS;
    }

    @Override
    SessionModel getModel() {
        return null;
    }
}
