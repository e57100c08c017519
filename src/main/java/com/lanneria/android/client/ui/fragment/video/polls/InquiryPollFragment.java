/*
 * Shows one inquiry poll as a card, lets the user answer it or edit an earlier answer, and sends
 * the answer to the SOAP inquiry service on a background task. The inquiry comes from the fragment
 * arguments in onCreate, the view is bound and the fragment starts listening to the session in
 * onCreateCardView, and both are undone in onDestroyView. setEnabled and setProgress both end in
 * setupButtons, so the buttons are rebuilt from isEnabled, isInProgress and the inquiry's state
 * after every change. When the session model reports the inquiry finished, or the server rejects a
 * submit for illegal state, the list is locked and an alert offers the way out. The open alert is
 * held in alertInfo and saved with the instance state, so it is shown again after recreation.
 */
package com.lanneria.android.client.ui.fragment.video.polls;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.controller.session.polls.Poll;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.inquiry.InquiryWebServiceSoapBinding;
import com.lanneria.android.client.soap.inquiry.dto.AnswerId;
import com.lanneria.android.client.soap.inquiry.dto.EditAnswer;
import com.lanneria.android.client.soap.inquiry.dto.InquireAnswerFaultReason;
import com.lanneria.android.client.soap.inquiry.dto.InquiryId;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerRequestDTO;
import com.lanneria.android.client.soap.inquiry.dto.QuizStateType;
import com.lanneria.android.client.soap.inquiry.dto.SubmitAnswer;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.FixedSizeListView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.XML;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own poll so a change in the selection rebuilds the buttons, and to the session
 * controller for model updates about this inquiry.
 */
public class InquiryPollFragment extends CardFragment implements Poll.Listener, SessionController.Listener {

    /**
     * Saved-state key for the alert that was open; unlike the other two keys it is private.
     */
    private static final String EXTRA_ALERT_INFO = "extra_alert_info";
    public static final String EXTRA_ENABLED = "extra_enabled";
    /**
     * Argument key for the inquiry; showResults reuses it for the results fragment's arguments.
     */
    public static final String EXTRA_INQUIRY = "extra_inquiry";

    /**
     * Created with the fragment and kept across view recreation; it gets the poll in
     * onCreateCardView and drops it in onDestroyView.
     */
    private PollAdapter pollAdapter = new PollAdapter();
    private SessionController sessionController;
    /**
     * Whether the choice list accepts input; saved under EXTRA_ENABLED so an edit that was started
     * survives recreation.
     */
    private boolean isEnabled;
    /**
     * True while a submit task runs; it disables both buttons.
     */
    private boolean isInProgress;
    /**
     * The view fields are non-null only between onCreateCardView and onDestroyView, so code that
     * can run later, such as a task finishing, checks them first.
     */
    private @Nullable ProgressContainerView progressContainerView;
    private @Nullable TextView textName;
    private @Nullable TextView textCaption;
    private @Nullable FixedSizeListView listView;
    /**
     * Set in onCreate and replaced when the model reports the inquiry finished.
     */
    private @NonNull Inquiry inquiry;
    /**
     * Non-null from the moment an alert is built until it is dismissed; while set, no second alert
     * opens.
     */
    private UserIsLooserAlertInfo alertInfo;

    public InquiryPollFragment() {
        sessionController = Locator.locate(SessionController.class);
        isEnabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The poll's listener is set before storing, so selection changes call onPollChanged; a
        // missing arguments bundle or inquiry both end in the NullPointerException below.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Inquiry inquiry = arguments.getParcelable(EXTRA_INQUIRY);
            if (inquiry != null) {
                inquiry.getPoll().setListener(this);
                this.inquiry = inquiry;
                return;
            }
        }
        throw new NullPointerException("No EXTRA_INQUIRY provided");
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.poll);
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll, container, false);

        textName = (TextView) view.findViewById(R.id.textName);
        textCaption = (TextView) view.findViewById(R.id.textCaption);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        listView = (FixedSizeListView) view.findViewById(R.id.listChoices);
        // The adapter serves as both the data source and the item click handler of the list.
        listView.setAdapter(pollAdapter);
        listView.setOnItemClickListener(pollAdapter);

        assert textName != null;
        textName.setText(inquiry.getPoll().getName());
        pollAdapter.setPoll(inquiry.getPoll());
        // Besides hiding the spinner, this makes the first setupButtons call for the new view.
        setProgress(false);

        // On first creation the enabled state follows the inquiry: for example, answered with
        // reanswer allowed and IN_PROGRESS gives true, answered without reanswer gives false, and
        // any state other than IN_PROGRESS gives false; after recreation the saved flag is used
        // instead.
        if(savedInstanceState == null) {
            if(!inquiry.isAnswered() && inquiry.getState() == QuizStateType.Value.IN_PROGRESS) {
                setEnabled(true);
            } else if(inquiry.isAnswered() && inquiry.isAllowReanswer()
                    && inquiry.getState() == QuizStateType.Value.IN_PROGRESS) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }else {
            setEnabled(savedInstanceState.getBoolean(EXTRA_ENABLED));
            // An alert open at save time is shown again with the same texts and exit behaviour.
            UserIsLooserAlertInfo alertInfo = (UserIsLooserAlertInfo) savedInstanceState.getSerializable(EXTRA_ALERT_INFO);
            if(alertInfo != null) {
                showUserIsLooserAlert(alertInfo.titleText, alertInfo.msgText, alertInfo.exitPollFlag);
            }
        }
        // Registered only once the views exist, because onModelChanged updates them.
        sessionController.addListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_ENABLED, isEnabled);
        // alertInfo is null when no alert is open, and that null is what the restore path finds.
        outState.putSerializable(EXTRA_ALERT_INFO, alertInfo);
    }

    @Override
    public void onSetupButtons() {
        // The label is Back when the inquiry is answered without reanswer, or is not IN_PROGRESS;
        // otherwise it is Cancel, since && binds before ||.
        getNegativeButton()
                .setText(inquiry.isAnswered() && !inquiry.isAllowReanswer() || inquiry.getState() != QuizStateType.Value.IN_PROGRESS ?
                            R.string.back : R.string.cancel)
                .displayAsHome()
                .setEnabled(!isInProgress)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBack();
                    }
                });
        // Hidden by default; only an IN_PROGRESS inquiry shows a positive button, and only in one
        // of the three cases below.
        getPositiveButton().setVisible(false);
        if(inquiry.getState() == QuizStateType.Value.IN_PROGRESS) {
            // Checked first: a locked list with reanswer allowed gets Edit Answer, which only
            // unlocks the list and sends nothing.
            if (listView != null && !listView.isEnabled() && inquiry.isAllowReanswer()) {
                getPositiveButton()
                        .setVisible(true)
                        .setText(R.string.editAnswer)
                        .displayAsAction(0)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onEditAnswer();
                            }
                        });
            } else if (!inquiry.isAnswered()) {
                // An unanswered poll gets Answer, enabled only when the poll reports it can be
                // accepted and no submit is running.
                getPositiveButton()
                        .setVisible(true)
                        .setText(R.string.doAnswer)
                        .displayAsAction(0)
                        .setEnabled(!inquiry.getPoll().isCanBeAccepted() || isInProgress ? false : true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onAnswer();
                            }
                        });
            } else if (inquiry.isAllowReanswer()) {
                // Reached when answered, list unlocked and reanswer allowed; Save submits through
                // the edit call.
                getPositiveButton()
                        .setVisible(true)
                        .setText(R.string.save)
                        .displayAsAction(0)
                        .setEnabled(!inquiry.getPoll().isCanBeAccepted() || isInProgress ? false : true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onReanswer();
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, so model updates stop reaching it; the nulled fields
        // make later setEnabled and setProgress calls skip their view work.
        sessionController.removeListener(this);
        super.onDestroyView();
        pollAdapter.unsetPoll();

        progressContainerView = null;
        textName = null;
        textCaption = null;
        listView = null;
    }

    @Override
    public void onPollChanged(Poll poll) {
        setupButtons();
    }

    /**
     * Validation runs before any task is created; if it fails, only the validation alert is shown.
     */
    private void onAnswer() {
        try {
            inquiry.getPoll().validate();
            new AnswerAsyncTask(inquiry).execute();
        }catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
        }
    }

    private void onReanswer() {
        try {
            inquiry.getPoll().validate();
            new ReanswerAsyncTask(inquiry).execute();
        }catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
        }
    }

    private void onEditAnswer() {
        setEnabled(true);
    }

    @Override
    public boolean isModal() {
        return true;
    }

    private void setProgress(boolean isInProgress) {
        this.isInProgress = isInProgress;
        if(progressContainerView != null)
            progressContainerView.setProgress(isInProgress);
        setupButtons();
    }

    /**
     * setupButtons runs before the poll and caption are updated. The poll's enabled flag and the
     * caption change only while the caption view exists. When locked, the caption stays visible
     * even with GRANTED, with empty text.
     */
    private void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        if (listView != null) {
            listView.setEnabled(isEnabled);
        }
        setupButtons();

        if(textCaption != null) {

            inquiry.getPoll().setEnabled(isEnabled);
            if (!isEnabled) {
                textCaption.setVisibility(View.VISIBLE);
                switch (this.inquiry.getResultsViewPermission()) {
                    case GRANTED:
                        textCaption.setText("");
                        break;
                    case DENIED_UNTIL_NOT_FINISHED:
                        textCaption.setText(R.string.viewInquireResultsProhibitedTemp);
                        break;
                    case DENIED:
                        textCaption.setText(R.string.viewInquireResultsProhibited);
                        break;
                }
            }else {
                textCaption.setVisibility(View.GONE);
            }
        }
	}

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object reason) {
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        // The 0x10 bit makes the fragment look up its inquiry by id in the new model; if it is
        // still there and not finished, nothing changes. Otherwise the finished copy replaces the
        // current one, if found, and an alert shows only when the old copy was not yet finished,
        // so repeated updates don't alert again. For example, an unanswered IN_PROGRESS poll that
        // becomes FINISHED shows the ended title and text and leaves the card on OK.
        if(model != null && (changesMask & 0x10) > 0) {

            boolean oldInquiryWasFinished = inquiry.getState() == QuizStateType.Value.FINISHED;
            Inquiry newInquiry = model.findInquiry(inquiry.getId());
            if(newInquiry != null && newInquiry.getState() != QuizStateType.Value.FINISHED) {
                return; // the inquiry is still present and not finished
            }
            if(newInquiry != null) {
                this.inquiry = newInquiry;
                // The arguments exist here because onCreate throws without them; writing them back
                // means a recreated fragment starts from the finished inquiry.
                getArguments().putParcelable(EXTRA_INQUIRY, newInquiry);
            }
            if(!oldInquiryWasFinished) {
                if(!inquiry.isAnswered()) {
                    showUserIsLooserAlert(R.string.pollEndedTitle, R.string.pollEndedText, true);
                } else {
                    showUserIsLooserAlert(0, R.string.pollEndedTitle, true);
                }
            }
            setEnabled(false);
            setupButtons();
        }else if(model != null && (changesMask & 4) > 0) {
            setEnabled(isEnabled);
        }
    }

    /**
     * Does nothing when detached or when an alert is already tracked. With isLeaveCard the OK
     * button leaves the card and the dialog can't be cancelled, so back can't bypass it; without
     * it OK just dismisses. A titleId of 0 means no title.
     */
    private void showUserIsLooserAlert(int titleId, int messageStringResId, boolean isLeaveCard) {
        if(getActivity() == null || alertInfo != null) {
            return;
        }

        alertInfo = new UserIsLooserAlertInfo(titleId, messageStringResId, isLeaveCard);

        DialogInterface.OnClickListener onClickListener = null;
        if(isLeaveCard) {
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onUserIsLooserAlertClosed();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        AlertDialog alertDialog = builder
                .setMessage(messageStringResId)
                .setNeutralButton(R.string.ok, onClickListener)
                .setCancelable(!isLeaveCard)
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing here lets the next alert open.
                alertInfo = null;
            }
        });

        alertDialog.show();
    }

    /**
     * Results are shown if the inquiry allows viewing them, otherwise the app goes back to the
     * initial fragment.
     */
    private void onUserIsLooserAlertClosed() {
        if(inquiry.isCanViewResults()) {
            showResults();
        } else {
            goBackToInitialFragment();
        }
    }

    private void showResults() {
        Fragment fragment = new InquiryPollResultsFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putParcelable(EXTRA_INQUIRY, inquiry);
        showFragment(fragment);
    }

    /**
     * Exactly one field is set by each constructor; a response whose mReturn is null also leaves
     * dto null and is handled as a failure.
     */
    private class AnswerSubmitResult {

        private final MobileInquiryAnswerDTO dto;
        private final Throwable throwable;

        private AnswerSubmitResult(MobileInquiryAnswerDTO dto) {
            this.dto = dto;
            this.throwable = null;
        }

        private AnswerSubmitResult(Throwable throwable) {
            this.dto = null;
            this.throwable = throwable;
        }
    }

    private class AnswerAsyncTask extends AsyncTask<Void, Void, AnswerSubmitResult> {

        /**
         * Protected so ReanswerAsyncTask builds its request from the same inquiry; the task keeps
         * its own reference, even if the fragment's field is replaced.
         */
        protected Inquiry inquiry;

        private AnswerAsyncTask(Inquiry inquiry) {
            this.inquiry = inquiry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so both buttons are disabled while it is
            // pending.
            setProgress(true);
        }

        @Override
        protected AnswerSubmitResult doInBackground(Void[] voids) {
            InquiryId inquiryId = new InquiryId();
            inquiryId.mId = inquiry.getId();
            MobileInquiryAnswerRequestDTO request = inquiry.createAnswerDto();
            try {
                InquiryWebServiceSoapBinding service = Locator.locate(Api.class).getInquiryService();
                // When the enableSosm resource is true, a header listing the chosen answers goes
                // with the request. Free text is added only when no choice was made, the poll has
                // a free choice and the text is not empty; for example, no choices and free text
                // "abc" give the list ["abc"].
                if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
                    // attach the SOSM header built from the chosen answers
                    List<String> answers = new ArrayList<>(request.mChoiceAnswers);
                    if (request.mChoiceAnswers.size() == 0
                            && inquiry.getPoll().isHasFreeChoice()
                            && request.mFreeTextAnswer != null
                            && request.mFreeTextAnswer.length() > 0) {
                        answers.add(request.mFreeTextAnswer);
                    }
                    String headerContent = SosmDataBuilder.getHeaderForSubmitAnswer(inquiry.getId(), answers);
                    service.setSosmHeaderContent(headerContent);
                    service.setCookieHeader();
                }

                SubmitAnswer submitAnswer = new SubmitAnswer(inquiryId, request);
                return new AnswerSubmitResult(service.submitAnswer(submitAnswer).mReturn);
            } catch (ApiException e) {
                return new AnswerSubmitResult(e);
            } catch (InterruptedException e) {
                return new AnswerSubmitResult(e);
            }
        }

        @Override
        protected void onPostExecute(AnswerSubmitResult result) {
            // Progress is cleared before either branch, so buttons come back even on failure.
            setProgress(false);
            if(result.dto != null) {
                // The server's answer is stored on the inquiry, written back to the arguments and
                // put into the session model, so a recreated fragment and the model both see it as
                // answered.
                inquiry.setCurrentAnswer(result.dto);
                if(getArguments() != null) {
                    getArguments().putParcelable(EXTRA_INQUIRY, inquiry);
                }

                SessionModel model = Locator.locate(SessionController.class).getModel();
                if(model != null) {
                    model.replaceInquiry(inquiry);
                }

                if(inquiry.isCanViewResults()) {
                    showResults();
                }else {
                    setEnabled(false);
                }
                setupButtons();
            }else {
                // For an ApiException with fault detail, the reason is read from
                // inquireAnswerException/reason. ILLEGAL_STATE gets the same poll-ended alert as
                // onModelChanged and locks the list, and the return skips the generic error. Any
                // other failure, including interruption, shows an error that keeps the card open
                // and leaves the list as it was.
                if(result.throwable instanceof ApiException) {
                    ApiException ex = (ApiException) result.throwable;
                    if(ex.getFault() != null && ex.getFault().detail != null) {
                        XML.Node node = new XML(ex.getFault().detail).root()
                                .node("inquireAnswerException")
                                .node("reason");
                        if(InquireAnswerFaultReason.Value.ILLEGAL_STATE.name().equals(node.value())) {
                            if(!inquiry.isAnswered()) {
                                showUserIsLooserAlert(R.string.pollEndedTitle, R.string.pollEndedText, true);
                            } else {
                                showUserIsLooserAlert(0, R.string.pollEndedTitle, true);
                            }
                            setEnabled(false);
                            return;
                        }
                    }
                }
                showUserIsLooserAlert(0, R.string.unexpectedServerError, false);
                setupButtons();
            }
        }
    }

    /**
     * Overrides only the request: it edits by answer id and sends no SOSM header, while the
     * progress and result handling are inherited.
     */
    private class ReanswerAsyncTask extends AnswerAsyncTask {

        private ReanswerAsyncTask(Inquiry inquiry) {
            super(inquiry);
        }

        @Override
        protected AnswerSubmitResult doInBackground(Void[] voids) {
            AnswerId answerId = new AnswerId();
            answerId.mId = inquiry.getAnswerId();
            MobileInquiryAnswerRequestDTO request = inquiry.createAnswerDto();
            try {
                EditAnswer editAnswer = new EditAnswer(answerId, request);
                return new AnswerSubmitResult(Locator.locate(Api.class).getInquiryService().editAnswer(editAnswer).mReturn);
            } catch (ApiException e) {
                return new AnswerSubmitResult(e);
            } catch (InterruptedException e) {
                return new AnswerSubmitResult(e);
            }
        }
    }

    /**
     * Serializable so it can go into the saved-state bundle; the ints are string resource ids, and
     * a title of 0 means no title.
     */
    private static class UserIsLooserAlertInfo implements Serializable {
        private final int titleText;
        private final int msgText;
        private final boolean exitPollFlag;

        private UserIsLooserAlertInfo(int titleText, int msgText, boolean exitPollFlag) {
            this.titleText = titleText;
            this.msgText = msgText;
            this.exitPollFlag = exitPollFlag;
        }
    }
}
