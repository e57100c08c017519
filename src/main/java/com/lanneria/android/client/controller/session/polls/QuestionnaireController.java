/*
 * Declares a questionnaire controller that loads an inquiry by id, saves or cancels it, exposes a
 * nullable model and a four-value state, and notifies registered listeners.
 */
package com.lanneria.android.client.controller.session.polls;

import android.support.annotation.Nullable;

public interface QuestionnaireController {

    /**
     * Callbacks receive the implementation class, not this interface.
     */
    interface Listener {

        void onQuestionnaireModelChanged(QuestionnaireControllerImpl controller);

        void onQuestionnaireStateChanged(QuestionnaireControllerImpl controller);

    }

    @Nullable
    QuestionnaireModel getModel();
    void addListener(QuestionnaireController.Listener listener);
    void removeListener(QuestionnaireController.Listener listener);
    void load(String inquiryId);
    void cancel();
    void save();
    QuestionnaireController.StateEnum getState();

    enum StateEnum {
        IDLE, LOADING, ACTIVE, SAVING
    }

}
