/*
 * Manual-recovery state entered when a join fails while the network is up: join retries through a
 * new JoiningState, leave returns to IdleState, stop is ignored, and there is no model.
 */
package com.lanneria.android.client.controller.session;

class FailedToJoinState extends SessionControllerImpl.State {
    FailedToJoinState(SessionControllerImpl impl) {
        super(impl);
    }

    @Override
    void join() {
        getImpl().changeState(new JoiningState(getImpl()));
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

    @Override
    void leave() {
        getImpl().changeState(new IdleState(getImpl()));
    }
}
