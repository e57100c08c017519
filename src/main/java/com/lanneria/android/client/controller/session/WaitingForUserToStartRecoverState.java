/*
 * Manual-recovery state reported as RECOVERING_MANUAL and holding no model: join moves to
 * RestartingState, leave to LeavingState, and stop does nothing.
 */
package com.lanneria.android.client.controller.session;

class WaitingForUserToStartRecoverState extends SessionControllerImpl.State {
    WaitingForUserToStartRecoverState(SessionControllerImpl sessionControllerImpl) {
        super(sessionControllerImpl);
    }

    @Override
    void join() {
        getImpl().changeState(new RestartingState(getImpl()));
    }

    @Override
    void leave() {
        getImpl().changeState(new LeavingState(getImpl()));
    }

    @Override
    void stop() {

    }

    @Override
    SessionController.State getType() {
        return SessionController.State.RECOVERING_MANUAL;
    }

    @Override
    SessionModel getModel() {
        return null;
    }
}
