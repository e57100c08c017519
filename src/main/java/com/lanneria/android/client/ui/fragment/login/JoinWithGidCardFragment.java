/*
 * Lets the user join a conference by typing a numeric GID and, when the server reports that a
 * passcode is required, a numeric passcode on a second step. The Mode value decides which fields
 * are visible and which field the ButtonLocker watches, and it survives recreation through the
 * saved-instance bundle. Keyboard Go actions and the positive button both call
 * getSessionInfoAndJoin, which starts GetSessionInfoAndJoinTask; its result either shows an alert,
 * switches to the passcode step, or sets a ticket on the API credentials and starts
 * BindTicketTask. On a successful bind the host, which must implement Interface, saves the
 * conference number and is notified. The joinInProgress flag, shared by both tasks, blocks
 * overlapping requests.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionSystemJoinDTO;
import com.lanneria.android.client.ui.BackHandler;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

public class JoinWithGidCardFragment extends CardFragment implements BackHandler {

    /**
     * Bundle key under which the current step is saved and restored.
     */
    private static final String EXTRA_MODE = "extra_mode";

    @Nullable
    private ProgressContainerView progressContainerView;
    @Nullable
    private EditText textGid;
    @Nullable
    private EditText textGidPasscode;
    @Nullable
    private TextView labelGid;
    @Nullable
    private TextView labelPasscodeNeeded;
    /**
     * Shared by the text fields and the positive button; updateViews moves it to the field of the
     * current step.
     */
    private ButtonLocker locker = new ButtonLocker();
    @Nullable
    private Interface callbacks;
    @Nullable
    private AlertDialog alertDialog;

    /**
     * Current step; set in onCreate before any view work reads it.
     */
    private Mode mode;

    /**
     * Kept only so onDestroyView can remove it from textGid.
     */
    private TextWatcher watcher;

    /**
     * Set in each task's onPreExecute and cleared in its onPostExecute, so repeated Go presses
     * during a request return early instead of starting another one.
     */
    private boolean joinInProgress;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement Interface.
        callbacks = (Interface) context;

        // Phones get a single-space title; larger screens show the join text.
        if (getResources().getBoolean(R.bool.isPhone)) {
            setTitle(" ");
        } else {
            setTitle(R.string.joinWithGid);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start begins at the GID step; after recreation the saved step is restored, so a
        // user already asked for a passcode stays on that screen.
        if (savedInstanceState == null) {
            mode = Mode.STEP_1;
        } else {
            mode = (Mode) savedInstanceState.getSerializable(EXTRA_MODE);
        }
    }

    @Override
    public View onCreateCardView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View myView = inflater.inflate(R.layout.fragment_join_with_gid_card, container, false);

        progressContainerView = (ProgressContainerView) myView.findViewById(R.id.containerProgress);

        labelGid = (TextView) myView.findViewById(R.id.labelGid);
        textGid = (EditText) myView.findViewById(R.id.editTextGid);
        textGid.setImeOptions(EditorInfo.IME_ACTION_GO);
        textGid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // A hardware key sends both down and up events; handling only ACTION_DOWN, or a
                // null event from a soft-keyboard action, means one press makes one attempt.
                // Returning true consumes the event either way.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                getSessionInfoAndJoin();
                return true;
            }
        });
        this.watcher = GidUtils.attachGidTextWatcher(textGid, false);

        labelPasscodeNeeded = (TextView) myView.findViewById(R.id.labelGidPasscodeNeeded);
        textGidPasscode = (EditText) myView.findViewById(R.id.editTextGidPasscode);
        // Digits-only input, masked like a password.
        textGidPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
        textGidPasscode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        textGidPasscode.setImeOptions(EditorInfo.IME_ACTION_GO);
        textGidPasscode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                getSessionInfoAndJoin();
                return true;
            }
        });

        // Applies the current step right away, so a restored STEP_2 shows the passcode field at
        // once.
        updateViews();
        return myView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored number is prefilled only on first creation, so text restored after recreation
        // is not overwritten; a null or zero number is skipped.
        if (savedInstanceState == null && callbacks != null) {
            final Long confNumber = callbacks.loadConferenceNumberFromPreferences();
            if (confNumber != null && confNumber != 0 && textGid != null) {
                textGid.setText(String.valueOf(confNumber));
            }
        }
    }

    /**
     * updateViews runs only on a real change, so a no-op call does not clear the passcode or move
     * focus.
     */
    private void setMode(final Mode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            updateViews();
        }
    }

    private void updateViews() {
        // Detaching first leaves the locker watching only the field of the new step.
        locker.detachFromTextFields();

        switch (mode) {
            case STEP_1:
                applyVisibility(View.VISIBLE, labelGid, textGid);
                applyVisibility(View.GONE, labelPasscodeNeeded, textGidPasscode);

                // Going back to the GID step wipes the passcode so it is not sent along with a
                // different GID.
                cleanEditText(textGidPasscode);

                locker.attachToTextFields(textGid);
                // The GID step uses a minimum length of 1; the passcode step below uses 4.
                locker.setMinAllowedLength(1);

                requestFocusAndSelectAll(textGid);
                break;

            case STEP_2:
                applyVisibility(View.GONE, labelGid, textGid);
                applyVisibility(View.VISIBLE, labelPasscodeNeeded, textGidPasscode);

                locker.attachToTextFields(textGidPasscode);
                locker.setMinAllowedLength(4);

                requestFocusAndSelectAll(textGidPasscode);
                break;
        }
    }

    private void cleanEditText(@Nullable final EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    private void requestFocusAndSelectAll(@Nullable final EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();

            // Asks the soft keyboard to appear for the focused field.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Null views are skipped, so calls after onDestroyView cleared the fields do nothing.
     */
    private void applyVisibility(final int visibility, final View... views) {
        for (final View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onSetupButtons() {
        // Only phones get the back button; on the passcode step it returns to GID entry instead of
        // leaving.
        if (getResources().getBoolean(R.bool.isPhone)) {
            getNeutralButton()
                    .setText(R.string.back)
                    .displayAsHome()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (mode == Mode.STEP_2) {
                                hideKbd();
                                setMode(Mode.STEP_1);
                            } else {
                                goBack();
                            }
                        }
                    });
        }

        getPositiveButton()
                .setText(R.string.join)
                .displayAsAction(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        getSessionInfoAndJoin();
                    }
                });

        locker.attachToButtons(getPositiveButton());
    }

    /**
     * Consumes back only when it can step from STEP_2 to STEP_1; returning false in STEP_1 lets
     * the caller handle it.
     */
    @Override
    public boolean onBack() {
        boolean result = false;

        if (mode == Mode.STEP_2) {
            setMode(Mode.STEP_1);
            result = true;
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        // Drops view references and listeners, and dismisses any open alert so it does not outlive
        // the view.
        super.onDestroyView();
        progressContainerView = null;

        locker.detachFromButtons();
        locker.detachFromTextFields();

        if (this.textGid != null && watcher != null) {
            this.textGid.removeTextChangedListener(watcher);
        }
        watcher = null;

        textGidPasscode = null;
        textGid = null;
        labelPasscodeNeeded = null;
        labelGid = null;

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MODE, mode);
    }

    /**
     * In STEP_2 the passcode is validated first and a failure shows an alert and stops. The GID is
     * then reparsed from textGid, which is hidden in STEP_2 but still holds its text; if the
     * filtered text is empty or beyond the range of long, parseLong throws and the invalid-GID
     * alert is shown.
     */
    private void getSessionInfoAndJoin() {
        if (joinInProgress) {
            return;
        }
        if (mode == Mode.STEP_2) {
            final String password = Strings.indemnify(textGidPasscode).trim();

            try {
                Validator.validate(password,
                        R.string.password,
                        Validator.TYPE_GID_PASSWORD);
            } catch (final ValidationException ex) {
                Validator.showAlert(getActivity(), ex);
                return;
            }
        }

        hideKbd();

        try {
            final long gid = Long.parseLong(Strings.filter(Strings.DIGITS, Strings.indemnify(textGid)));
            new GetSessionInfoAndJoinTask().execute(gid);
        } catch (NumberFormatException e) {
            showIncorrectGidAlert();
        }
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * Stored in alertDialog so onDestroyView can dismiss it.
     */
    private void showIncorrectGidAlert() {
        this.alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.invalidGidMessage)
                .setPositiveButton(R.string.ok, null).show();
    }

    private enum Mode {
        STEP_1,
        STEP_2
    }

    /**
     * Looks up join info for one GID off the main thread; the Pair carries either the result or
     * the ApiException, never both.
     */
    private class GetSessionInfoAndJoinTask extends AsyncTask<Long, Void, Pair<MobileConferenceSessionSystemJoinDTO, ApiException>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            joinInProgress = true;
            getPositiveButton().setEnabled(false);
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected Pair<MobileConferenceSessionSystemJoinDTO, ApiException> doInBackground(final Long... gids) {
            try {
                // Only the first GID passed to execute is used.
                final GetConferenceSessionJoinInfo request = new GetConferenceSessionJoinInfo(gids[0]);
                final MobileConferenceSessionSystemJoinDTO result = Locator.locate(Api.class).getConferenceService().getConferenceSessionJoinInfo(request).mReturn;
                return new Pair<MobileConferenceSessionSystemJoinDTO, ApiException>(result, null);
            } catch (final ApiException e) {
                return new Pair<MobileConferenceSessionSystemJoinDTO, ApiException>(null, e);
            } catch (final InterruptedException e) {
                // Interruption becomes a generic unknown-error ApiError so onPostExecute has a
                // single error path.
                return new Pair<MobileConferenceSessionSystemJoinDTO, ApiException>(null, new ApiException(new ApiError(1, true, R.string.unknownErrorOccurred)));
            }
        }

        @Override
        protected void onPostExecute(final Pair<MobileConferenceSessionSystemJoinDTO, ApiException> result) {
            // Cleared before the activity check so the flag never stays set after the fragment
            // detaches.
            joinInProgress = false;
            if (getActivity() == null) {
                return;
            }

            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }

            getPositiveButton().setEnabled(true);

            // Order of outcomes: an API error shows its alert; a null result means no such GID; a
            // passcode-protected session while still on STEP_1 switches to STEP_2 and waits.
            // Otherwise a ticket is built. For example, the first tap on a protected GID moves to
            // STEP_2; after a 4-digit passcode is entered the same lookup runs again, now in
            // STEP_2, and reaches the ticket branch.
            if (result.second != null) {
                new ApiExceptionAlertBuilder(getActivity(), result.second).show();
            } else {
                if (result.first == null) {
                    showIncorrectGidAlert();
                } else if (result.first.mConferenceSessionInfo.mIsPasscodeRequired && mode == Mode.STEP_1) {
                    setMode(Mode.STEP_2);
                } else {
                    try {
                        final ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
                        // The ticket is the system token prefixed with "t", plus the session id,
                        // the GID source and the passcode text, which is empty in STEP_1 because
                        // updateViews cleared it.
                        credentials.setTicket("t" + result.first.mConferenceSystemToken,
                                result.first.mConferenceSessionInfo.mId.mId,
                                ApiCredentials.TicketSource.GID,
                                Strings.indemnify(textGidPasscode));

                        new BindTicketTask(result.first.mConferenceNumber, result.first.mConferenceSessionInfo.mId.mId).execute(credentials);
                    } catch (final ApiException e) {
                        // Any ApiException from getting or filling the credentials is replaced by
                        // the generic unknown-error alert.
                        new ApiExceptionAlertBuilder(getActivity(), new ApiException(new ApiError(1, true, R.string.unknownErrorOccurred))).show();
                    }
                }
            }
        }
    }

    /**
     * Prepares the filled credentials for joining off the main thread and keeps the conference
     * number and session id for the success callback.
     */
    private class BindTicketTask extends AsyncTask<ApiCredentials, Void, ApiException> {
        private final String conferenceSessionId;
        private final Long conferenceNumber;

        public BindTicketTask(final Long conferenceNumber, final String conferenceSessionId) {
            this.conferenceSessionId = conferenceSessionId;
            this.conferenceNumber = conferenceNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            joinInProgress = true;
            getPositiveButton().setEnabled(false);
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected ApiException doInBackground(final ApiCredentials... credentials) {
            try {
                // Passes the session id read back from the same credentials object; a failure is
                // returned rather than thrown so onPostExecute can show it.
                credentials[0].prepareForJoin(credentials[0].getConferenceSessionId());
            } catch (final ApiException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ApiException error) {
            // Same cleanup order as the lookup task, so the join button is re-enabled whatever the
            // outcome.
            joinInProgress = false;
            if (getActivity() == null) {
                return;
            }

            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }

            getPositiveButton().setEnabled(true);

            // The conference number is saved only after a successful bind, so the next visit
            // prefills only a GID that worked.
            if (error != null) {
                new ApiExceptionAlertBuilder(getActivity(), error).show();
            } else if (callbacks != null) {
                callbacks.saveConferenceNumberToPreferences(conferenceNumber);
                callbacks.onBindTicketSuccess(conferenceSessionId, null);
            }
        }
    }

    /**
     * Contract the host context must implement; onAttach casts to it and the success path always
     * passes a null SIP conference id.
     */
    interface Interface {
        void onBindTicketSuccess(@Nullable String sessionId,
                                 @Nullable String sipConferenceId);

        @Nullable
        Long loadConferenceNumberFromPreferences();

        void saveConferenceNumberToPreferences(Long conferenceNumber);
    }
}
