/*
 * Shows one question of a questionnaire as a modal card, with the card's zero-based position
 * passed in its arguments; each Next press pushes a new instance with the position raised by one.
 * On view creation the card either waits for the shared questionnaire controller to finish
 * loading, through a listener that removes itself, or binds the poll at its position right away.
 * The bound poll reports answer changes back, so the card can refresh its buttons. The last card
 * validates and saves, and a second self-removing listener then finishes the activity; when the
 * controller ends idle, it also relaunches the session start screen.
 */
package com.lanneria.android.client.ui.fragment.video.polls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.polls.Poll;
import com.lanneria.android.client.controller.session.polls.QuestionnaireController;
import com.lanneria.android.client.controller.session.polls.QuestionnaireControllerImpl;
import com.lanneria.android.client.controller.session.polls.QuestionnaireModel;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.ui.SessionStartActivity;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.FixedSizeListView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

public class PollCardFragment extends CardFragment
        implements Poll.Listener
{

    // region -------------------------- STATIC FIELDS

    private static final String EXTRA_POLL_INDEX   = "extra_poll_index";

    // endregion

    // region -------------------------- OTHER FIELDS

    private QuestionnaireController controller    = Locator.locate(QuestionnaireController.class);

    /**
     * Poll taken from the model at pollIndex by setupPoll; it is null until a model is available
     * and again after onDestroyView, so onSetupButtons checks it before use.
     */
    private Poll                    poll;

    /**
     * Position of this card in the model's poll list; 0 marks the first card, which gets Cancel
     * instead of Back.
     */
    private int                     pollIndex;

    /**
     * The same adapter object is used both as the list adapter and as its item click listener.
     */
    private PollAdapter             pollAdapter   = new PollAdapter();

    // endregion

    // region -------------------------- UI FIELDS

    @Nullable
    private TextView                textName;

    @Nullable
    private ProgressContainerView   progressContainerView;

    // endregion

    // region -------------------------- MEMBERS

    @Override
    public void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing extra falls back to 0, so a card built without arguments behaves as the
            // first card.
            pollIndex = getArguments().getInt(EXTRA_POLL_INDEX, 0);
        } else {
            pollIndex = 0;
        }
    }

    // endregion

    // region -------------------------- IMPLEMENTATION OF CardFragment

    @Override
    public View onCreateCardView(
            LayoutInflater  inflater,
            ViewGroup       container,
            Bundle          savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_poll, container, false);

        assert view != null;

        textName              = (TextView)             view.findViewById(R.id.textName);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);

        FixedSizeListView listChoices = (FixedSizeListView) view.findViewById(R.id.listChoices);

        listChoices.setAdapter(pollAdapter);
        listChoices.setOnItemClickListener(pollAdapter);

        // While loading, progress is shown and binding is left to the listener; when the state is
        // not loading and there is no model, nothing is bound here and the list stays empty.
        if (controller.getState() == QuestionnaireController.StateEnum.LOADING) {
            setProgress(true);

            controller.addListener(new WaitForLoadingListener());
        } else if (controller.getModel() != null) {
            setupPoll(controller.getModel());
        }

        return view;
    }

    @Override
    public void onSetupButtons()
    {
        // Both buttons are disabled unless the controller is ACTIVE, so no navigation is possible
        // while loading or saving.
        boolean isActive = controller.getState() == QuestionnaireController.StateEnum.ACTIVE;

        getNegativeButton().setEnabled(isActive);
        // Example: the card at index 0 gets Cancel, which ends the questionnaire and leaves the
        // session, while the card at index 2 gets Back, which only pops the card.
        if (pollIndex <= 0) {
            getNegativeButton()
                    .setText(R.string.cancel)
                    .displayAsHome()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            onCancelPoll();
                        }
                    });
        } else {
            getNegativeButton()
                    .setText(R.string.back)
                    .displayAsHome()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            onBack();
                        }
                    });
        }

        QuestionnaireModel model = controller.getModel();

        // The positive button needs either acceptable answers or an optional poll; with no model
        // or no bound poll both flags are false and the button stays disabled.
        boolean canNext = model != null && poll != null && poll.isCanBeAccepted();
        boolean optional = model != null && poll != null && poll.isOptional();
        getPositiveButton().setEnabled(isActive && (canNext || optional));
        // Example: with 3 polls, the card at index 2 gets Finish and indexes 0 and 1 get Next;
        // with no model, Next is shown.
        if (model != null && model.getPolls().size() - 1 == pollIndex) {
            getPositiveButton()
                    .setText(R.string.finish)
                    .displayAsAction(0)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            onFinishQuestionnaire();
                        }
                    });
        } else {
            getPositiveButton()
                    .setText(R.string.next)
                    .displayAsAction(0)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            onNextPoll();
                        }
                    });
        }
    }

    @Override
    public boolean isModal()
    {
        return true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Unbinds the poll from the adapter and drops the view-related references once the view is
        // gone.
        pollAdapter.unsetPoll();
        poll                  = null;
        progressContainerView = null;
    }

    // endregion

    // region -------------------------- IMPLEMENTATION OF Poll.Listener

    @Override
    public void onPollChanged(Poll poll)
    {
        Debug.log(Poll.class, "Poll changed");
        // The poll can report changes while the fragment is detached; buttons are only rebuilt
        // while it is attached.
        if (isAttached()) {
            onSetupButtons();
        }
    }

    // endregion

    // region -------------------------- ACTIONS

    private void onCancelPoll()
    {
        // Navigates back first, then cancels the questionnaire and leaves the whole session.
        goBack();

        controller.cancel();

        Locator    .locate(SessionController.class)
                .leave();
    }

    private void onBack()
    {
        goBack();
    }

    private void onFinishQuestionnaire()
    {
        try {
            // A ValidationException skips the save and is shown as an alert instead.
            poll.validate();

            setProgress(true);

            // The listener is registered before save() so that no state change caused by the save
            // is missed; the following onSetupButtons re-reads the state, disabling both buttons
            // once it is no longer ACTIVE.
            controller.addListener(new WaitForSavingListener());
            controller.save();
            onSetupButtons();
        } catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
        }
    }

    private void onNextPoll()
    {
        try {
            poll.validate();

            Bundle args = new Bundle();
            // The next card reads its poll from the same shared controller model, using this
            // index.
            args.putInt(EXTRA_POLL_INDEX, pollIndex + 1);

            PollCardFragment nextFragment = new PollCardFragment();
            nextFragment.setArguments(args);
            showFragment(nextFragment);
        } catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
        }
    }

    // endregion

    // region -------------------------- FUNCTIONS

    private void setupPoll(
            QuestionnaireModel model)
    {
        // List.get throws IndexOutOfBoundsException if pollIndex is outside the model's poll list.
        poll = model.getPolls().get(pollIndex);

        pollAdapter.setPoll(poll);
        poll.setListener(this);

        if (textName != null) {
            textName.setText(poll.getName());
        }
        // Example: index 1 of 5 polls gives a title such as "2 of 5", with the middle word taken
        // from resources.
        setTitle(String.format("%d %s %d", pollIndex + 1, getString(R.string.of), model.getPolls().size()));

        onSetupButtons();
    }

    private void setProgress(
            boolean visible)
    {
        // The container is null before the view is created and after it is destroyed, so progress
        // changes are ignored then.
        if (progressContainerView != null) {
            progressContainerView.setProgress(visible);
        }
    }

    // endregion

    // region -------------------------- INNER CLASSES

    private class WaitForLoadingListener
            implements QuestionnaireController.Listener
    {

        @Override
        public void onQuestionnaireModelChanged(QuestionnaireControllerImpl controller)
        {
        }

        @Override
        public void onQuestionnaireStateChanged(QuestionnaireControllerImpl controller)
        {
            // Once the fragment has lost its activity, the listener only unregisters itself and
            // touches no UI.
            if (getActivity() == null) {
                controller.removeListener(this);
            } else switch (controller.getState()) {
                case ACTIVE:
                    setProgress(false);
                    // When the state is ACTIVE but there is no model yet, the listener stays
                    // registered and waits for a later state change.
                    if (controller.getModel() != null) {
                        controller.removeListener(this);
                        setupPoll(controller.getModel());
                    }
                    break;
                // A saving or idle questionnaire can no longer be answered here, so the card steps
                // back.
                case SAVING:
                case IDLE:
                    controller.removeListener(this);
                    goBack();
                    break;
                default:
                    break;
            }
        }

    }

    private class WaitForSavingListener
            implements QuestionnaireController.Listener
    {

        @Override
        public void onQuestionnaireModelChanged(QuestionnaireControllerImpl controller)
        {
        }

        @Override
        public void onQuestionnaireStateChanged(QuestionnaireControllerImpl controller)
        {
            if (getActivity() == null) {
                controller.removeListener(this);
            } else switch (controller.getState()) {
                // After a save that returns to ACTIVE, only the hosting activity is finished.
                case ACTIVE:
                    controller.removeListener(this);
                    setProgress(false);
                    getActivity().finish();
                    break;
                // When the save ends IDLE, the activity's intent is read before finishing, so that
                // its session extras can be copied to a fresh session start screen along with a
                // flag to join after the questionnaire.
                case IDLE:
                    controller.removeListener(this);
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = activity.getIntent();
                        activity.finish();

                        Locator    .locate(Crossroad.class)
                                .from(activity)
                                .toActivity(SessionStartActivity.class)
                                .withExtra("conference_session_id",
                                        intent.getStringExtra("conference_session_id"))
                                .withExtra("conference_session_name",
                                        intent.getStringExtra("conference_session_name"))
                                .withExtra("extra_back_intent",
                                        (android.os.Parcelable) intent.getParcelableExtra("extra_back_intent"))
                                .withExtra("extra_abort_intent",
                                        (android.os.Parcelable) intent.getParcelableExtra("extra_abort_intent"))
                                .withExtra("EXTRA_JOIN_AFTER_QUESTIONNAIRE", true)
                                .go();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    // endregion

}
