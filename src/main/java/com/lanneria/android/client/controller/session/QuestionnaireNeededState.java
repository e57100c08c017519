/*
 * Waiting state after the server refuses a join because a questionnaire is unanswered: join goes
 * to RejoiningState, leave and stop both return to IdleState, and no model is exposed.
 */
package com.lanneria.android.client.controller.session;

class QuestionnaireNeededState extends SessionControllerImpl.State {
    QuestionnaireNeededState(SessionControllerImpl impl) {
        super(impl);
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
        getImpl().changeState(new IdleState(getImpl()));
    }

    @Override
    SessionController.State getType() {
        return SessionController.State.RECOVERING_QUESTIONNAIRE;
    }

    @Override
    SessionModel getModel() {
        return null;
    }
}
