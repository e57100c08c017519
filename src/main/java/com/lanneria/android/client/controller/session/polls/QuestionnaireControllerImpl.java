/*
 * Drives a questionnaire through a small state machine with idle, loading, active and saving
 * states. Each public call is forwarded to the current state object, which either ignores it or
 * replaces itself with the next state. Entering loading fetches the model on a background
 * AsyncTask. It then moves to active on success, or back to idle on failure. Entering saving sends
 * the selected answers in the background, going to idle on success and back to active with the
 * same model on failure, so the answers stay editable. Registered listeners are told of state
 * changes with this controller as the argument.
 */
package com.lanneria.android.client.controller.session.polls;

import android.app.Application;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.fsm.FsmController;
import com.lanneria.android.client.controller.fsm.FsmState;
import com.lanneria.android.client.soap.conference.dto.ChoiceDTO;
import com.lanneria.android.client.soap.conference.dto.ChoiceId;
import com.lanneria.android.client.soap.conference.dto.MobileAnswerDTO;
import com.lanneria.android.client.soap.conference.dto.PollId;
import com.lanneria.android.client.soap.conference.dto.SaveAnswers;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireControllerImpl
        extends FsmController<QuestionnaireControllerImpl, QuestionnaireController.StateEnum, QuestionnaireControllerImpl.State>
        implements QuestionnaireController {
    /**
     * Holds the registered listeners; both notify methods iterate it and pass this controller to
     * each one.
     */
    private EventDispatcher<Listener> eventDispatcher  = new EventDispatcher<>();

    {
        // Runs at construction, so a controller starts idle and getModel returns null until a load
        // succeeds.
        changeState(null, new StateIdle(this));
    }

    @Override
    public void load(String sessionId) {
        // Forwarded to the current state; only idle reacts, so a load while loading, active or
        // saving is ignored.
        getCurrentState().load(sessionId);
    }

    @Override
    public void cancel() {
        // Idle ignores cancel; every other state drops back to idle.
        getCurrentState().cancel();
    }

    @Override
    public void save() {
        // Only the active state reacts, moving to saving with its model.
        getCurrentState().save();
    }

    @Override
    public
    @Nullable
    QuestionnaireModel getModel() {
        // Only the active state returns a model; idle, loading and saving all return null, so
        // callers must handle null even while answers are being saved.
        State currentState = getCurrentState();
        return currentState != null ? currentState.getModel() : null;
    }

    @Override
    public void addListener(Listener listener) {
        eventDispatcher.addListener(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        eventDispatcher.removeListener(listener);
    }

    void notifyModelChanged() {
        for (Listener listener : eventDispatcher) {
            listener.onQuestionnaireModelChanged(this);
        }
    }

    @Override
    protected void notifyStateChanged() {
        for (Listener listener : eventDispatcher) {
            listener.onQuestionnaireStateChanged(this);
        }
    }

    /**
     * Base for the four states; each implements the three commands plus getModel, and the
     * controller delegates to whichever one is current.
     */
    abstract class State extends FsmState<QuestionnaireControllerImpl, StateEnum, State> {
        protected State(QuestionnaireControllerImpl controller) {
            super(controller);
        }

        abstract QuestionnaireModel getModel();

        abstract void load(String sessionId);
        abstract void save();
        abstract void cancel();
    }

    class StateIdle extends State {
        StateIdle(QuestionnaireControllerImpl controller) {
            super(controller);
        }

        @Override
        QuestionnaireModel getModel() {
            return null;
        }

        @Override
        void load(String sessionId) {
            changeState(new StateLoading(getController(), sessionId));
        }

        @Override
        void save() {
        }

        @Override
        void cancel() {
        }

        @Override
        protected StateEnum getStateType() {
            return StateEnum.IDLE;
        }
    }

    class StateLoading extends State {
        private final String sessionId;

        StateLoading(QuestionnaireControllerImpl controller, String sessionId) {
            super(controller);
            this.sessionId = sessionId;
        }

        @Override
        QuestionnaireModel getModel() {
            return null;
        }

        @Override
        void load(String sessionId) {
        }

        @Override
        void save() {
        }

        @Override
        void cancel() {
            changeState(new StateIdle(getController()));
        }

        @Override
        protected StateEnum getStateType() {
            return StateEnum.LOADING;
        }

        /**
         * Starts the fetch once this state becomes current; the task reads the session id from the
         * field, not from its execute argument.
         */
        @Override
        protected void onEnterState() {
            new AsyncTask<String, Void, QuestionnaireModel>() {
                @Override
                protected QuestionnaireModel doInBackground(String... params) {
                    QuestionnaireModel result = null;
                    try {
                        // Runs off the main thread; the Application instance serves as the Context
                        // that the model needs.
                        result = QuestionnaireModel.load(Locator.locate(Application.class), sessionId);
                    } catch (ApiException | InterruptedException e) {
                        // a failed load leaves the result null, which falls back to idle
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(QuestionnaireModel result) {
                    // Back on the main thread, a model means success and leads to active; null
                    // covers both caught exceptions and returns to idle.
                    if (result != null) {
                        changeState(new StateActive(getController(), result));
                    } else {
                        changeState(new StateIdle(getController()));
                    }
                }
            }.execute(sessionId);
        }
    }

    /**
     * Holds the loaded model; this is the only state whose getModel returns it.
     */
    class StateActive extends State {
        private final QuestionnaireModel model;

        StateActive(QuestionnaireControllerImpl controller, QuestionnaireModel model) {
            super(controller);
            this.model = model;
        }

        @Override
        QuestionnaireModel getModel() {
            return model;
        }

        @Override
        void load(String sessionId) {
        }

        @Override
        void save() {
            // Hands the same model to saving, so a failed save can come back with every selection
            // intact.
            postChangeState(new StateSaving(getController(), model));
        }

        @Override
        void cancel() {
            postChangeState(new StateIdle(getController()));
        }

        @Override
        protected StateEnum getStateType() {
            return StateEnum.ACTIVE;
        }
    }

    class StateSaving extends State {
        /**
         * Kept so the failure path can rebuild the active state; getModel still returns null while
         * saving.
         */
        private final QuestionnaireModel model;

        StateSaving(QuestionnaireControllerImpl controller, QuestionnaireModel model) {
            super(controller);
            this.model = model;
        }

        @Override
        QuestionnaireModel getModel() {
            return null;
        }

        @Override
        void load(String sessionId) {
        }

        @Override
        void save() {
        }

        @Override
        void cancel() {
            changeState(new StateIdle(getController()));
        }

        @Override
        protected StateEnum getStateType() {
            return StateEnum.SAVING;
        }

        @Override
        protected void onEnterState() {
            new SaveAnswersAsyncTask().execute(model);
        }

        private class SaveAnswersAsyncTask extends AsyncTask<QuestionnaireModel, Void, Throwable> {
            @Override
            protected Throwable doInBackground(QuestionnaireModel... params) {
                // Null means success; any caught failure is returned so onPostExecute can choose
                // the next state.
                Throwable result = null;
                try {
                    SaveAnswers saveAnswers = new SaveAnswers(createAnswers(params[0]));
                    Locator.locate(Api.class).getConferenceService().saveAnswers(saveAnswers);
                } catch (ApiException | InterruptedException e) {
                    result = e;
                }
                return result;
            }

            /**
             * Produces one answer per poll in model order, including polls with nothing selected,
             * which yield an empty choice list and null text.
             */
            private List<MobileAnswerDTO> createAnswers(QuestionnaireModel model) {
                List<MobileAnswerDTO> result = new ArrayList<>();
                for (Poll poll : model.getPolls()) {
                    result.add(createAnswer(poll));
                }
                return result;
            }

            /**
             * Only selected choices count. The choice with id free_answer_id supplies text instead
             * of a choice entry, and every other choice becomes a ChoiceDTO sharing this answer's
             * PollId. Example: selected A, unselected B and a selected free answer holding an
             * empty string give mChoices [A] and mText null.
             */
            private MobileAnswerDTO createAnswer(Poll poll) {
                MobileAnswerDTO result = new MobileAnswerDTO();
                result.mPollId = new PollId();
                result.mPollId.mId = poll.getId();
                result.mChoices = new ArrayList<>();
                for (Choice choice : poll.getChoices()) {
                    if (choice.isSelected()) {
                        if ("free_answer_id".equals(choice.getId())) {
                            result.mText = choice.getStringValue();
                            // Empty free text is sent as null, the same as having no free answer.
                            if (Strings.isNullOrEmpty(result.mText)) {
                                result.mText = null;
                            }
                        } else {
                            ChoiceDTO choiceDTO = new ChoiceDTO();
                            choiceDTO.mId = new ChoiceId();
                            choiceDTO.mId.mId = choice.getId();
                            choiceDTO.mPoll = result.mPollId;
                            result.mChoices.add(choiceDTO);
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Throwable result) {
                super.onPostExecute(result);
                // On failure, returns to active with the same model so the user can retry; on
                // success, ends in idle.
                if (result != null) {
                    changeState(new StateActive(getController(), model));
                } else {
                    changeState(new StateIdle(getController()));
                }
            }
        }
    }
}
