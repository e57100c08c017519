/*
 * Runs a multi-step form for joining a conference by its numeric id, either as a guest or as an
 * organizer who signs in first. A Mode value decides which fields are shown, and updateViews
 * rebuilds the ButtonLocker bindings, the focus and the keyboard next/go chain for that mode. The
 * mode is saved in the instance bundle so it survives recreation. Pressing join, by button or
 * keyboard go action, checks three runtime permissions, validates the server and then runs an
 * AsyncTask that fetches session info; if the server says a passcode is required, the form moves
 * to a passcode step, otherwise the host activity gets the join data. A loader keyed on the server
 * field text refreshes the views whenever that text changes.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.transition.TransitionManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.api.ApiLoginSimplifier;
import com.lanneria.android.client.api.DegenerateApi;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.login.dto.GetCurrentUserSessionInfo;
import com.lanneria.android.client.soap.login.dto.MobileConferenceSessionSystemJoinDTO;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.ui.BackHandler;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.SuggestionListView;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import static com.lanneria.android.client.util.Locator.locate;
import static com.lanneria.android.client.util.Strings.DIGITS;
import static com.lanneria.android.client.util.Strings.filter;
import static com.lanneria.android.client.util.Strings.indemnify;
import static com.lanneria.android.client.util.Strings.isNotNullOrEmpty;

/**
 * The fragment is its own listener for clicks, radio changes, editor actions, loader callbacks,
 * suggestion-list events and permission results, so each handler works out what to do from the
 * view id or from the current mode.
 */
public class JoinWithGidFormFragment extends Fragment
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        BackHandler, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        LoaderManager.LoaderCallbacks<UserSessionInfoDTO>, SuggestionListView.Listener,
        TextView.OnEditorActionListener {
    /**
     * Key for the mode's ordinal in the saved state. onCreate restores the mode by indexing
     * Mode.values() with it, so reordering the enum constants changes what an existing saved value
     * restores to.
     */
    private static final String EXTRA_MODE = "extra_mode";

    /**
     * Read once, when the class is loaded, from the resources of the located Application. When
     * false, the guest/organizer radio container and the cancel button are hidden, so the radios
     * cannot be used to switch to the organizer steps.
     */
    private static final boolean ENABLE_AUTHORIZATION =
            locate(Application.class).getResources().getBoolean(R.bool.enableAuthorization);
    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 1;
    /**
     * All three must be granted before a join request is sent. The rationale checks in
     * performLoginOrFormSwitchToNext test them in this same order.
     */
    private static final String[] REQUIRED_PERMISSIONS_FOR_JOIN = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    /**
     * canAnimate refuses a transition until more than this many milliseconds have passed since
     * onResume.
     */
    private static final long MIN_TIME_BEFORE_ANIMATION_MS = 500;
    /**
     * Bound to the join/next button and to whichever text fields the current mode needs, with a
     * minimum length chosen in updateViews; its button and field bindings are removed in
     * onDestroyView.
     */
    private final ButtonLocker locker = new ButtonLocker();
    /**
     * Performs the organizer sign-in started from login() and reports progress and the outcome
     * through the callback object given there.
     */
    private final ApiLoginSimplifier apiLoginSimplifier = new ApiLoginSimplifier();
    // UI references.
    @Nullable
    private ViewGroup containerForm;
    @Nullable
    private RadioButton radioJoinAsGuest;
    @Nullable
    private RadioButton radioJoinAsOrganizer;
    @Nullable
    private EditText textGuestName;
    @Nullable
    private EditText textGid;
    @Nullable
    private EditText textGidPasscode;
    @Nullable
    private EditText textOrganizerEmail;
    @Nullable
    private EditText textOrganizerPassword;
    @Nullable
    private SuggestionListView textServer;
    @Nullable
    private Button buttonJoinOrNext;
    @Nullable
    private Button buttonCancel;
    @Nullable
    private ProgressContainerView progressContainerView;
    @Nullable
    private AlertDialog alertDialog;
    /**
     * Margins and layout params of the server field as inflated. onParentFill swaps in its own
     * values while the suggestion list fills the form and puts these back afterwards.
     */
    private int textServerMarginLeft;
    private int textServerMarginRight;
    @Nullable
    private LinearLayout.LayoutParams textServerOriginalLayoutParams;
    /**
     * Time of the last onResume in milliseconds, read only by canAnimate.
     */
    private long resumeTime;
    /**
     * Current step of the form. Outside onCreate it is changed through setMode so that the views
     * follow it.
     */
    private Mode mode;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; most paths check it for null
     * before use.
     */
    @Nullable
    private Interface callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment always starts at the guest step; a recreated one takes its step back from
        // the saved ordinal.
        if (savedInstanceState == null) {
            mode = Mode.JOIN_AS_GUEST;
        } else {
            mode = Mode.values()[savedInstanceState.getInt(EXTRA_MODE)];
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Interface, otherwise this cast throws ClassCastException during
        // attach.
        callbacks = (Interface) context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_with_gid_form, container, false);

        // A tap anywhere on the form background closes the open server suggestion list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textServer != null) {
                    textServer.dismissSuggestionsList();
                }
            }
        });

        containerForm = (ViewGroup) view.findViewById(R.id.containerForm);

        view.findViewById(R.id.containerSegmentedRadio).setVisibility(ENABLE_AUTHORIZATION
                ? View.VISIBLE : View.GONE);
        radioJoinAsGuest = (RadioButton) view.findViewById(R.id.radioJoinAsGuest);
        radioJoinAsOrganizer = (RadioButton) view.findViewById(R.id.radioJoinAsOrganizer);

        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        // The progress container shows a hexagon animation, toggled by the join tasks and by the
        // organizer login.
        progressContainerView.setCustomProgressView(new HexagonLoadingView(getContext()));

        // Gid.
        textGid = (EditText) view.findViewById(R.id.editTextGid);
        GidUtils.attachGidTextWatcher(textGid, false);

        textGidPasscode = (EditText) view.findViewById(R.id.editTextGidPasscode);
        // The passcode field accepts digits only and masks them like a password.
        textGidPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
        textGidPasscode.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Guest.
        textGuestName = (EditText) view.findViewById(R.id.editTextGuestName);

        // Organizer.
        textOrganizerEmail = (EditText) view.findViewById(R.id.editTextOrganizerEmail);
        textOrganizerPassword = (EditText) view.findViewById(R.id.editTextOrganizerPassword);

        // Buttons.
        buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        buttonCancel.setVisibility(ENABLE_AUTHORIZATION ? View.VISIBLE : View.GONE);
        buttonCancel.setOnClickListener(this);

        buttonJoinOrNext = (Button) view.findViewById(R.id.buttonLoginOrNext);
        // On a phone without authorization the cancel button is hidden, so the join button's
        // content is centred.
        if (!ENABLE_AUTHORIZATION && getResources().getBoolean(R.bool.isPhone)) {
            buttonJoinOrNext.setGravity(Gravity.CENTER);
        }
        buttonJoinOrNext.setOnClickListener(this);
        locker.attachToButtons(buttonJoinOrNext);

        // Field with suggestions.
        textServer = (SuggestionListView) view.findViewById(R.id.suggestionsServer);
        // Captured before onParentFill can replace them, so the field can be returned to its
        // inflated size and margins.
        textServerOriginalLayoutParams =
                (LinearLayout.LayoutParams) textServer.getLayoutParams();
        textServerMarginLeft = textServer.getFieldMarginLeft();
        textServerMarginRight = textServer.getFieldMarginRight();
        textServer.setListener(this);
        if (callbacks != null) {
            List<String> serversList = callbacks.getServersList();
            // Suggestions are set only on first creation, and only when the host allows choosing a
            // server.
            if (savedInstanceState == null && callbacks.isServerSelectionEnabled()) {
                textServer.setSuggestions(serversList);
            }
            // Loader 0 starts only when the host offers at least one server; onCreateLoader still
            // returns null while the server field is empty.
            if (!serversList.isEmpty()) {
                getLoaderManager().initLoader(0, null, this);
            }
        }

        // Called last because updateViews does nothing while textServer is still null.
        updateViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored values are filled in only on first creation, so text restored with the view state
        // is not replaced.
        if (savedInstanceState == null && callbacks != null) {
            Long gid = callbacks.loadConferenceNumberFromPreferences();
            // A stored number of 0 is treated like none, so the id field stays empty instead of
            // showing "0".
            if (gid != null && gid != 0 && textGid != null) {
                // Not empty.
                textGid.setText(String.valueOf(gid));
            }

            String guestName = callbacks.loadGuestNameFromPreferences();
            if (guestName != null && textGuestName != null) {
                textGuestName.setText(guestName);
            }
        }

        // The hint views are looked up only if the root view exists; applyCustomTypeface skips any
        // null view and does nothing when no custom typeface is set.
        applyCustomTypeface(TypefaceUtils.getCustomTypeface(getContext()),
                radioJoinAsGuest, radioJoinAsOrganizer, textGid, textGidPasscode,
                textGuestName, textOrganizerEmail, textOrganizerPassword,
                buttonCancel, buttonJoinOrNext,
                getView() == null ? null : (TextView) getView().findViewById(R.id.textHint),
                getView() == null ? null : (TextView) getView().findViewById(R.id.textHint2));
    }

    private static void applyCustomTypeface(Typeface typeface, TextView... views) {
        if (typeface != null) {
            for (TextView textView : views) {
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }
        }
    }

    @Override
    public void onResume() {
        assert radioJoinAsGuest != null && radioJoinAsOrganizer != null;

        resumeTime = System.currentTimeMillis();

        // The radio listeners are attached here rather than in onCreateView, so checked states
        // restored along with the view hierarchy do not trigger setMode.
        radioJoinAsGuest.setOnCheckedChangeListener(this);
        radioJoinAsOrganizer.setOnCheckedChangeListener(this);

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_MODE, mode.ordinal());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views are dropped when the view hierarchy is destroyed. The null checks in the handlers,
        // and updateViews skipping its work, rely on these fields being null until the next
        // onCreateView.
        radioJoinAsOrganizer = null;
        radioJoinAsGuest = null;

        textServerOriginalLayoutParams = null;

        containerForm = null;
        textGidPasscode = null;
        textGid = null;
        textGuestName = null;
        textOrganizerPassword = null;
        textOrganizerEmail = null;

        buttonJoinOrNext = null;
        buttonCancel = null;
        textServer = null;

        progressContainerView = null;

        locker.detachFromButtons();
        locker.detachFromTextFields();

        // The dialog is dismissed with the view so it does not outlive it.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callbacks = null;
    }

    /**
     * The server field is visible only while a host is attached and it enables server selection.
     */
    private int getServerFieldVisibility() {
        return callbacks != null && callbacks.isServerSelectionEnabled() ? View.VISIBLE : View.GONE;
    }

    private void setMode(Mode mode) {
        // Setting the current mode again is a no-op. Otherwise updateViews would clear the
        // passcode field and move focus again.
        if (this.mode != mode) {
            this.mode = mode;

            updateViews();
        }
    }

    private void updateViews() {
        if (textServer != null) {
            // Field bindings from the previous mode are removed first, so only the fields listed
            // for the new mode take part in locking the button.
            locker.detachFromTextFields();

            switch (mode) {
                // Guest step: needs the id and the guest name, plus the server when it is shown.
                // Any passcode typed earlier is cleared.
                case JOIN_AS_GUEST:
                    applyVisibility(View.VISIBLE, radioJoinAsGuest, radioJoinAsOrganizer);
                    applyVisibility(View.VISIBLE, textGid, textGuestName);
                    applyVisibility(getServerFieldVisibility(), textServer);
                    applyVisibility(View.GONE, textOrganizerEmail, textOrganizerPassword, textGidPasscode);

                    applyText(R.string.join, buttonJoinOrNext);

                    locker.attachToTextFields(textGid, textGuestName);
                    locker.setMinAllowedLength(1);
                    if (getServerFieldVisibility() == View.VISIBLE) {
                        locker.attachToTextFields(textServer.getTextField());
                    }

                    cleanEditText(textGidPasscode);

                    // Focus moves here only when this resource flag is set, unlike the organizer
                    // steps, which always take focus.
                    if (getResources().getBoolean(R.bool.autoFocusOnJoinAndGuestFields)) {
                        requestFocusAndSelectAll(textGid);
                    }
                    break;
                // First organizer step: email and password, with the button labelled for signing
                // in rather than joining.
                case JOIN_AS_ORGANIZER_1:
                    applyVisibility(View.VISIBLE, radioJoinAsGuest, radioJoinAsOrganizer);
                    applyVisibility(View.VISIBLE, textOrganizerEmail, textOrganizerPassword);
                    applyVisibility(getServerFieldVisibility(), textServer);
                    applyVisibility(View.GONE, textGid, textGidPasscode, textGuestName);

                    applyText(R.string.enter, buttonJoinOrNext);

                    locker.attachToTextFields(textOrganizerEmail, textOrganizerPassword);
                    locker.setMinAllowedLength(1);
                    if (getServerFieldVisibility() == View.VISIBLE) {
                        locker.attachToTextFields(textServer.getTextField());
                    }

                    cleanEditText(textGidPasscode);

                    requestFocusAndSelectAll(textOrganizerEmail);
                    break;

                // Second organizer step, reached after a successful sign-in: only the id field is
                // shown. If server selection is on, the hidden server field is still bound to the
                // locker, so the server text from step one keeps counting.
                case JOIN_AS_ORGANIZER_2:
                    applyVisibility(View.GONE, radioJoinAsGuest, radioJoinAsOrganizer);
                    applyVisibility(View.VISIBLE, textGid);
                    applyVisibility(View.GONE,
                            textGuestName, textOrganizerEmail, textOrganizerPassword,
                            textServer, textGidPasscode);

                    applyText(R.string.join, buttonJoinOrNext);

                    locker.attachToTextFields(textGid);
                    locker.setMinAllowedLength(1);
                    if (getServerFieldVisibility() == View.VISIBLE) {
                        locker.attachToTextFields(textServer.getTextField());
                    }

                    cleanEditText(textGidPasscode);

                    requestFocusAndSelectAll(textGid);
                    break;

                // Both passcode steps show only the passcode field. The button label is not
                // changed here, so it keeps the "join" text set by the guest or second organizer
                // step that leads here.
                case JOIN_AS_GUEST_WITH_PASSCODE:
                case JOIN_AS_ORGANIZER_WITH_PASSCODE:
                    applyVisibility(View.GONE, radioJoinAsGuest, radioJoinAsOrganizer);
                    applyVisibility(View.VISIBLE, textGidPasscode);
                    applyVisibility(View.GONE,
                            textGid, textGuestName, textOrganizerEmail, textOrganizerPassword,
                            textServer);

                    locker.attachToTextFields(textGidPasscode);
                    // A passcode needs at least 4 characters; for example "123" stays under the
                    // limit and "1234" reaches it.
                    locker.setMinAllowedLength(4);

                    requestFocusAndSelectAll(textGidPasscode);
                    break;
            }

            // The keyboard chain depends on which fields are visible, so it is rebuilt after every
            // visibility change.
            updateTraverseOrder();
        }
    }

    private static void applyVisibility(int visibility, View... items) {
        for (View item : items) {
            if (item != null) {
                item.setVisibility(visibility);
            }
        }
    }

    private static void applyText(@StringRes int resourceId, TextView form) {
        if (form != null) {
            form.setText(resourceId);
        }
    }

    private static void cleanEditText(@Nullable EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Selecting all the text makes typing replace the existing value; the soft keyboard is
     * requested implicitly. getActivity() must be non-null here.
     */
    private void requestFocusAndSelectAll(@Nullable EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();

            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Builds a chain of the fields that are visible and whose direct parent is visible, in the
     * fixed order id, passcode, email, password, guest name, server. Each field moves focus to the
     * next one with a "next" action, and the last one gets a "go" action handled by
     * onEditorAction. For example, in guest mode with the server shown the chain is id, then guest
     * name, then server (go); with the server hidden, the guest name field gets the go action.
     */
    private void updateTraverseOrder() {
        EditText[] items = new EditText[]{
                textGid, textGidPasscode, textOrganizerEmail, textOrganizerPassword, textGuestName,
                textServer != null && textServer.getVisibility() == View.VISIBLE ? textServer.getTextField() : null};
        List<EditText> itemChains = new ArrayList<>(items.length);
        for (EditText item : items) {
            if (item != null && item.getVisibility() == View.VISIBLE
                    && ((View) item.getParent()).getVisibility() == View.VISIBLE) {
                itemChains.add(item);
            }
        }

        for (int i = 0; i < itemChains.size() - 1; i++) {
            EditText item = itemChains.get(i);
            EditText nextItem = itemChains.get(i + 1);

            item.setNextFocusDownId(nextItem.getId());
            item.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            //noinspection deprecation
            item.setImeActionLabel(getString(R.string.next), EditorInfo.IME_ACTION_NEXT);
            // Removes the listener a field got when it was last in an earlier mode, so only the
            // final field starts a join or next step.
            item.setOnEditorActionListener(null);
        }

        EditText lastItem = itemChains.get(itemChains.size() - 1);
        // An id of 0 clears any next-focus target left from an earlier mode.
        lastItem.setNextFocusDownId(0);
        lastItem.setImeOptions(EditorInfo.IME_ACTION_GO);
        //noinspection deprecation
        lastItem.setImeActionLabel(getString(R.string.login_verb), EditorInfo.IME_ACTION_GO);
        lastItem.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while no host is attached or the view hierarchy has been destroyed.
        if (callbacks != null && textServer != null) {
            switch (view.getId()) {
                case R.id.buttonCancel:
                    performFormSwitchToPrevious();
                    break;

                case R.id.buttonLoginOrNext:
                    performLoginOrFormSwitchToNext();
                    break;
            }
        }
    }

    /**
     * Back is always consumed. On the first guest or organizer step, cancelling is passed to the
     * host; on later steps the form moves back one step.
     */
    @Override
    public boolean onBack() {
        performFormSwitchToPrevious();
        return true;
    }

    private void performFormSwitchToPrevious() {
        assert callbacks != null;

        switch (mode) {
            case JOIN_AS_GUEST:
            case JOIN_AS_ORGANIZER_1:
                callbacks.onCancel();
                break;

            // Leaving the second organizer step clears the password, logs off the session opened
            // by the sign-in, and returns to the sign-in step.
            case JOIN_AS_ORGANIZER_2:
                cleanEditText(textOrganizerPassword);
                logoff();
                setMode(Mode.JOIN_AS_ORGANIZER_1);
                break;

            case JOIN_AS_GUEST_WITH_PASSCODE:
                setMode(Mode.JOIN_AS_GUEST);
                break;

            // Going back from the organizer passcode step does not log off, so the sign-in session
            // stays in use for the next attempt.
            case JOIN_AS_ORGANIZER_WITH_PASSCODE:
                setMode(Mode.JOIN_AS_ORGANIZER_2);
                break;
        }
    }

    private void performLoginOrFormSwitchToNext() {
        // Every step except the sign-in step leads to a join request. For each press at most one
        // rationale is shown, for the first of camera, audio and phone state that needs one. If
        // none does, all three are requested together and the join resumes in
        // onRequestPermissionsResult.
        switch (mode) {
            case JOIN_AS_GUEST:
            case JOIN_AS_ORGANIZER_2:
            case JOIN_AS_GUEST_WITH_PASSCODE:
            case JOIN_AS_ORGANIZER_WITH_PASSCODE:
                if (PermissionUtils.checkPermissions(getContext(), REQUIRED_PERMISSIONS_FOR_JOIN)) {
                    getSessionInfoAndJoin();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    if (callbacks != null) {
                        callbacks.showPermissionRationale(Manifest.permission.CAMERA, false);
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    if (callbacks != null) {
                        callbacks.showPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    if (callbacks != null) {
                        callbacks.showPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
                    }
                } else {
                    requestPermissions(REQUIRED_PERMISSIONS_FOR_JOIN, REQUEST_CODE_FOR_PERMISSIONS);
                }
                break;

            case JOIN_AS_ORGANIZER_1:
                login();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The join goes ahead only for this fragment's own request code and when checkGrantResults
        // accepts the results.
        if (requestCode == REQUEST_CODE_FOR_PERMISSIONS && PermissionUtils.checkGrantResults(grantResults)) {
            getSessionInfoAndJoin();
        }
    }

    private static void logoff() {
        locate(Api.class).logoff(true);
    }

    /**
     * The server is the host's first listed server when the field is hidden, otherwise the trimmed
     * field text; it is validated before any credentials are built. The email is trimmed but the
     * password is not, so spaces in a password are kept.
     */
    private void login() {
        if (textServer == null) {
            return;
        }

        // Store values at the time of the login attempt.
        final String server;
        if (getServerFieldVisibility() != View.VISIBLE) {
            // With no host attached the server stays null and goes to the validator as is.
            server = callbacks != null ? callbacks.getServersList().get(0) : null;
        } else {
            server = indemnify(textServer.getValue()).trim();
        }

        try {
            Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
        } catch (ValidationException e) {
            Validator.showAlert(getActivity(), e);
            return;
        }

        final String email = indemnify(textOrganizerEmail).trim();
        final String password = indemnify(textOrganizerPassword);

        RegisteredUserCredentials registeredUserCredentials = new RegisteredUserCredentials(
                locate(Api.class), email, password, server);
        // Progress is forwarded to the progress view, and only a successful sign-in moves the form
        // on to the id step.
        apiLoginSimplifier.login(registeredUserCredentials, new ApiLoginSimplifier.Interface() {
            @Override
            public void onProgress(boolean visibility) {
                if (progressContainerView != null) {
                    progressContainerView.setProgress(visibility);
                }
            }

            @Override
            public void onLoginFinished(boolean success) {
                if (success) {
                    setMode(Mode.JOIN_AS_ORGANIZER_2);
                }
            }

            @Override
            public Context getContext() {
                // Uses the activity as context, which is null once the fragment is detached.
                return JoinWithGidFormFragment.this.getActivity();
            }
        });
    }

    private void getSessionInfoAndJoin() {
        final long gid;
        try {
            // Non-digits are removed before parsing, so "123-456 789" gives 123456789. An empty
            // result, or more digits than a long can hold, throws NumberFormatException and shows
            // the invalid-id alert.
            gid = Long.parseLong(filter(DIGITS, indemnify(textGid)));
        } catch (NumberFormatException e) {
            showIncorrectGidAlert();
            return;
        }

        // The id is parsed before this check, so a bad id is reported even when the view hierarchy
        // is gone.
        if (textServer == null) {
            return;
        }

        // Store values at the time of the join attempt.
        final String server;
        if (getServerFieldVisibility() != View.VISIBLE) {
            server = callbacks != null ? callbacks.getServersList().get(0) : null;
        } else {
            server = indemnify(textServer.getValue()).trim();
        }

        // Read in every mode. In the guest and second organizer steps the passcode is empty,
        // because updateViews cleared its field.
        final String guestName = indemnify(textGuestName).trim();
        final String passcode = indemnify(textGidPasscode).trim();

        // Each branch validates the server before starting a task; the passcode branches validate
        // the passcode first, so a short passcode is reported before a bad server.
        switch (mode) {
            case JOIN_AS_GUEST:
                try {
                    Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                } catch (ValidationException e) {
                    Validator.showAlert(getActivity(), e);
                    return;
                }
                new GetSessionInfoForGuestAndJoinTask(server) {
                    @Override
                    protected void onSuccess(SessionShortInfo result) {
                        // A required passcode switches to the passcode step only if the form is
                        // not there already. The user then enters it and presses join again, and
                        // this same check falls through to the host. A null flag counts as not
                        // required.
                        if (result.isPasscodeRequired != null && result.isPasscodeRequired
                                && mode != Mode.JOIN_AS_GUEST_WITH_PASSCODE) {
                            setMode(Mode.JOIN_AS_GUEST_WITH_PASSCODE);
                        } else if (callbacks != null) {
                            callbacks.onJoinWithGid(
                                    result.conferenceSessionId, "t" + result.conferenceSystemToken,
                                    server, guestName, passcode);
                        }
                    }
                }.execute(gid);
                break;

            // The organizer's email and password come from the sign-in fields, which are still
            // filled while hidden. The session request goes through the signed-in Api, not through
            // the typed server.
            case JOIN_AS_ORGANIZER_2: {
                final String email = indemnify(textOrganizerEmail).trim();
                final String password = indemnify(textOrganizerPassword);
                try {
                    Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                } catch (ValidationException e) {
                    Validator.showAlert(getActivity(), e);
                    return;
                }
                new GetSessionInfoForRegisteredUserAndJoinTask() {
                    @Override
                    protected void onSuccess(SessionShortInfo result) {
                        if (result.isPasscodeRequired != null && result.isPasscodeRequired
                                && mode != Mode.JOIN_AS_ORGANIZER_WITH_PASSCODE) {
                            setMode(Mode.JOIN_AS_ORGANIZER_WITH_PASSCODE);
                        } else if (callbacks != null) {
                            callbacks.onJoinWithGid(result.conferenceSessionId,
                                    "t" + result.conferenceSystemToken,
                                    server,
                                    email, password,
                                    passcode);
                        }
                    }
                }.execute(gid);
                break;
            }

            case JOIN_AS_GUEST_WITH_PASSCODE:
                try {
                    Validator.validate(passcode, R.string.password, Validator.TYPE_GID_PASSWORD);
                } catch (ValidationException e) {
                    Validator.showAlert(getActivity(), e);
                    return;
                }
                try {
                    Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                } catch (ValidationException e) {
                    Validator.showAlert(getActivity(), e);
                    return;
                }
                new GetSessionInfoForGuestAndJoinTask(server) {
                    @Override
                    protected void onSuccess(SessionShortInfo result) {
                        if (result.isPasscodeRequired != null && result.isPasscodeRequired
                                && mode != Mode.JOIN_AS_GUEST_WITH_PASSCODE) {
                            setMode(Mode.JOIN_AS_GUEST_WITH_PASSCODE);
                        } else if (callbacks != null) {
                            callbacks.onJoinWithGid(result.conferenceSessionId, "t" + result.conferenceSystemToken,
                                    server, guestName, passcode);
                        }
                    }
                }.execute(gid);
                break;

            // Same as the second organizer step, except that the passcode must pass validation
            // before anything is sent.
            case JOIN_AS_ORGANIZER_WITH_PASSCODE: {
                try {
                    Validator.validate(passcode, R.string.password, Validator.TYPE_GID_PASSWORD);
                } catch (ValidationException e) {
                    Validator.showAlert(getActivity(), e);
                    return;
                }
                final String email = indemnify(textOrganizerEmail).trim();
                final String password = indemnify(textOrganizerPassword);
                try {
                    Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                } catch (ValidationException e) {
                    Validator.showAlert(getActivity(), e);
                    return;
                }
                new GetSessionInfoForRegisteredUserAndJoinTask() {
                    @Override
                    protected void onSuccess(SessionShortInfo result) {
                        if (result.isPasscodeRequired != null && result.isPasscodeRequired
                                && mode != Mode.JOIN_AS_ORGANIZER_WITH_PASSCODE) {
                            setMode(Mode.JOIN_AS_ORGANIZER_WITH_PASSCODE);
                        } else if (callbacks != null) {
                            callbacks.onJoinWithGid(result.conferenceSessionId,
                                    "t" + result.conferenceSystemToken,
                                    server,
                                    email, password,
                                    passcode);
                        }
                    }
                }.execute(gid);
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The soft keyboard gives a null event, which acts at once. For hardware keys only
        // ACTION_DOWN acts, and the other events are consumed, so one key press does not trigger
        // twice.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        performLoginOrFormSwitchToNext();
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener fires both for the radio being cleared and for the one being checked; only
        // the checked one changes the mode.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radioJoinAsGuest:
                    setMode(Mode.JOIN_AS_GUEST);
                    break;
                case R.id.radioJoinAsOrganizer:
                    setMode(Mode.JOIN_AS_ORGANIZER_1);
                    break;
            }
        }
    }

    @Override
    public Loader<UserSessionInfoDTO> onCreateLoader(int id, Bundle args) {
        // No loader is created while the server field is empty.
        return textServer != null && isNotNullOrEmpty(textServer.getValue())
                ? new JoinInfoLoader(getActivity(), textServer.getValue())
                : null;
    }

    @Override
    public void onLoadFinished(Loader<UserSessionInfoDTO> loader, UserSessionInfoDTO data) {
        // The views are not refreshed while the user is typing in the server field, because
        // updateViews would move focus and select another field.
        if (textServer == null || !textServer.getTextField().hasFocus()) {
            updateViews();
        }
    }

    @Override
    public void onLoaderReset(Loader<UserSessionInfoDTO> loader) {
    }

    @Override
    public void onTextChanged(String newValue) {
        LoaderManager manager = getLoaderManager();

        // Each change in the server text restarts loader 0 so it queries the new server;
        // initLoader is used when no loader exists yet, for example when the host list was empty
        // at creation.
        if (manager.getLoader(0) != null) {
            manager.restartLoader(0, null, this);
        } else {
            manager.initLoader(0, null, this);
        }
    }

    /**
     * When the suggestion list fills its parent, every other field, both buttons, the hints, the
     * version text and the radio container are hidden, and the server field grows to fill the
     * space. When it stops filling, everything is shown again and updateViews hides the fields the
     * current mode does not use.
     */
    @Override
    public void onParentFill(boolean fill) {
        assert textServer != null && containerForm != null && getActivity() != null && getView() != null;

        // The transition is animated only after the delay checked by canAnimate and on API 19 or
        // later, where TransitionManager exists.
        if (canAnimate() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition((ViewGroup) getActivity().findViewById(R.id.containerProgress));
        }

        applyVisibility(fill ? View.GONE : View.VISIBLE,
                textGid, textGidPasscode, textGuestName, textOrganizerEmail, textOrganizerPassword,
                buttonCancel, buttonJoinOrNext,
                getView().findViewById(R.id.textHint), getView().findViewById(R.id.textHint2),
                getActivity().findViewById(R.id.textVersion));
        if (ENABLE_AUTHORIZATION) {
            applyVisibility(fill ? View.GONE : View.VISIBLE,
                    getView().findViewById(R.id.containerSegmentedRadio));
        }
        if (!fill) {
            updateViews();
        }

        int textServerMarginLeft;
        int textServerMarginRight;
        LinearLayout.LayoutParams textServerLayoutParams;
        if (fill) {
            // The margins are 16 dp in pixels and the top margin half of that; at a density of 2.0
            // that is 32 px on each side and 16 px on top.
            textServerMarginLeft = textServerMarginRight =
                    (int) (16 * AndroidUtils.getPixelsInDip(getActivity()));
            textServerLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textServerLayoutParams.topMargin = textServerMarginLeft / 2;
        } else {
            textServerMarginLeft = this.textServerMarginLeft;
            textServerMarginRight = this.textServerMarginRight;
            textServerLayoutParams = textServerOriginalLayoutParams;
        }
        // New layout params and margins do not resize the field on their own, so the parent is
        // asked to lay out again.
        textServer.setFieldMargins(textServerMarginLeft, textServerMarginRight);
        textServer.setLayoutParams(textServerLayoutParams);
        textServer.getParent().requestLayout();

        // The keyboard is hidden so the expanded suggestion list is not covered.
        if (fill) {
            // Hide keyboard.
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textServer.getWindowToken(), 0);
        }
    }

    /**
     * Returns false up to and including 500 ms after onResume; for example, a call at 500 ms gives
     * false and one at 501 ms gives true.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean canAnimate() {
        // No animation right after the fragment was resumed.
        if (System.currentTimeMillis() - resumeTime <= MIN_TIME_BEFORE_ANIMATION_MS) {
            // Too early.
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog is kept in alertDialog so onDestroyView can dismiss it; a newer alert replaces
     * the stored reference.
     */
    private void showIncorrectGidAlert() {
        alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.invalidGidMessage)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The order matters, because the saved state stores the ordinal; appending constants at the
     * end keeps existing saved values pointing to the same steps.
     */
    private enum Mode {
        JOIN_AS_GUEST,
        JOIN_AS_ORGANIZER_1,
        JOIN_AS_ORGANIZER_2,
        JOIN_AS_ORGANIZER_WITH_PASSCODE,
        JOIN_AS_GUEST_WITH_PASSCODE
    }

    /**
     * Contract the host activity must fulfil: it supplies the server list and stored values and
     * receives cancel, join and rationale requests.
     */
    public interface Interface {
        List<String> getServersList();

        boolean isServerSelectionEnabled();

        Long loadConferenceNumberFromPreferences();

        String loadGuestNameFromPreferences();

        void onCancel();

        /**
         * Two overloads: the organizer join carries email and password, the guest join carries
         * only the guest name; each gets the session id, the token with "t" in front, the server
         * and the passcode.
         */
        void onJoinWithGid(String sessionId, String connectionString, String server,
                           String organizerEmail, String organizerPassword, String passcode);

        void onJoinWithGid(String sessionId, String connectionString, String server,
                           String guestName, String passcode);

        /**
         * Every call in this fragment passes false for allowRetry.
         */
        void showPermissionRationale(String permission, boolean allowRetry);
    }

    /**
     * Common shape for the fields read from the two different join-info DTOs, so both tasks can
     * share onPostExecute.
     */
    private static class SessionShortInfo {
        public final String conferenceSessionId;
        public final Long conferenceNumber;
        final String conferenceSystemToken;
        final Boolean isPasscodeRequired;

        SessionShortInfo(String id, Long conferenceNumber, String systemToken,
                         Boolean isPasscodeRequired) {
            this.conferenceSessionId = id;
            this.conferenceNumber = conferenceNumber;
            this.conferenceSystemToken = systemToken;
            this.isPasscodeRequired = isPasscodeRequired;
        }
    }

    /**
     * The Pair result encodes three outcomes: an exception in second shows an API error alert, an
     * empty pair shows the invalid-id alert, and session info goes to onSuccess. Progress is shown
     * before the request starts and hidden when it ends.
     */
    private abstract class GetSessionInfoAndJoinTask extends AsyncTask<Long, Void, Pair<SessionShortInfo, ApiException>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected abstract Pair<SessionShortInfo, ApiException> doInBackground(Long... gid);

        @Override
        protected void onPostExecute(Pair<SessionShortInfo, ApiException> result) {
            // If the fragment is detached, the result is dropped and no alert or callback runs.
            if (getActivity() == null) {
                return;
            }

            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }

            if (result.second != null) {
                new ApiExceptionAlertBuilder(getActivity(), result.second).show();
            } else if (result.first == null) {
                showIncorrectGidAlert();
            } else {
                onSuccess(result.first);
            }
        }

        /**
         * Called if task was successfully ended without any exceptions and conference info is not null.
         */
        protected abstract void onSuccess(SessionShortInfo result);
    }

    /**
     * Asks the given server for join info using a login service built from a DegenerateApi with no
     * email or password, so no sign-in is needed.
     */
    private abstract class GetSessionInfoForGuestAndJoinTask extends GetSessionInfoAndJoinTask {
        private final String server;

        GetSessionInfoForGuestAndJoinTask(String server) {
            this.server = server;
        }

        @Override
        protected Pair<SessionShortInfo, ApiException> doInBackground(Long... params) {
            try {
                // Only the first id passed to execute is used.
                GetConferenceSessionJoinInfo request = new GetConferenceSessionJoinInfo(params[0]);
                MobileConferenceSessionSystemJoinDTO result =
                        new RegisteredUserCredentials(new DegenerateApi(),
                                null, null, server)
                                .createLoginService()
                                .getConferenceSessionJoinInfo(request)
                                .mReturn;
                // A null return is taken to mean no conference with that id, which shows the
                // invalid-id alert.
                if (result == null) {
                    return new Pair<>(null, null);
                } else {
                    SessionShortInfo sessionInfo = new SessionShortInfo(
                            result.mConferenceSessionInfo.mId.mId,
                            result.mConferenceNumber,
                            result.mConferenceSystemToken,
                            result.mConferenceSessionInfo.mIsPasscodeRequired);
                    return new Pair<>(sessionInfo, null);
                }
            } catch (ApiException e) {
                return new Pair<>(null, e);
            }
        }
    }

    /**
     * Fetches join info through the located Api's conference service, using the session opened by
     * the organizer sign-in.
     */
    private abstract class GetSessionInfoForRegisteredUserAndJoinTask extends GetSessionInfoAndJoinTask {
        @Override
        protected Pair<SessionShortInfo, ApiException> doInBackground(Long... params) {
            try {
                com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfo request =
                        new com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfo(params[0]);
                com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionSystemJoinDTO result =
                        locate(Api.class)
                                .getConferenceService()
                                .getConferenceSessionJoinInfo(request)
                                .mReturn;
                if (result == null) {
                    return new Pair<>(null, null);
                } else {
                    SessionShortInfo sessionInfo = new SessionShortInfo(
                            result.mConferenceSessionInfo.mId.mId,
                            result.mConferenceNumber,
                            result.mConferenceSystemToken,
                            result.mConferenceSessionInfo.mIsPasscodeRequired);
                    return new Pair<>(sessionInfo, null);
                }
            } catch (ApiException e) {
                return new Pair<>(null, e);
            } catch (InterruptedException e) {
                ApiError error = new ApiError(1, true, R.string.unknownErrorOccurred);
                return new Pair<>(null, new ApiException(error));
            }
        }
    }

    /**
     * Declared static, so it holds no reference to the fragment. It queries the current user
     * session info from the given server with no credentials; onLoadFinished ignores the result
     * and only refreshes the views.
     */
    public static class JoinInfoLoader extends NewThreadLoader<UserSessionInfoDTO> {
        private final String server;

        JoinInfoLoader(Context context, String server) {
            super(context);

            this.server = server;
        }

        @Override
        protected UserSessionInfoDTO loadInBackground(int index) throws InterruptedException {
            try {
                GetCurrentUserSessionInfo request = new GetCurrentUserSessionInfo(server);
                return new RegisteredUserCredentials(new DegenerateApi(),
                        null, null, server)
                        .createLoginService()
                        .getCurrentUserSessionInfo(request)
                        .mReturn;
            } catch (ApiException e) {
                // An API failure gives null instead of an error, and onLoadFinished treats it the
                // same as any other result.
                return null;
            }
        }
    }
}
