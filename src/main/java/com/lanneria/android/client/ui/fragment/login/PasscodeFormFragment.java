/*
 * Checks with the server whether the session named by the host's join token needs a passcode, asks
 * for one if it does, verifies it, and joins only once camera, microphone and phone-state
 * permissions are granted. A loader runs the check. onLoadFinished then shows an error alert, asks
 * for the passcode, or joins at once with passcode-less credentials. A typed passcode is validated
 * locally and then verified by BindTicketTask in the background. The credentials field is the
 * state these paths share: it is set only just before joinWithCredentials runs, and the permission
 * callback reads it again when it re-enters that method.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.TypefaceUtils;

public class PasscodeFormFragment extends Fragment implements TextView.OnEditorActionListener, LoaderManager.LoaderCallbacks<Pair<Boolean, ApiException>> {

    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type, so
     * attaching to a host that does not implement it throws a ClassCastException.
     */
    public static interface Interface {
        public ApiCredentials getCredentialsForPasscodeCheck(String passcode);
        public void join(ApiCredentials credentials);
        public void onCancel();
        public JoinWithUriActivity.UserType getUserType();
        void showPermissionRationale(String permission, boolean tryAgain);
        public String getJoin();
    }

    /**
     * onRequestPermissionsResult only reacts to results carrying this code; results with any other
     * code are ignored.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 1;

    /**
     * All three must be granted before join is called; joinWithCredentials checks whether to show
     * a rationale for each one in this array's order.
     */
    private static final String[] REQUIRED_PERMISSIONS_FOR_JOIN = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    @Nullable
    private Interface anInterface;

    @Nullable
    private ProgressContainerView progressContainerView;

    @Nullable
    private View passcodeViewsContainer;

    @Nullable
    private Button joinButton;

    @Nullable
    private EditText editTextPasscode;

    /**
     * Credentials that have passed the session check, or null before then; joinWithCredentials
     * reads this field, so it must be set before that method is called.
     */
    @Nullable
    private ApiCredentials credentials;

    /**
     * Bound to the passcode field and the join button in onCreateView and unbound in
     * onDestroyView, so it never holds views from a destroyed layout.
     */
    @NonNull
    private final ButtonLocker buttonLocker = new ButtonLocker();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        anInterface = (Interface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_join_with_uri_passcode, container, false);
        assert view != null;
        passcodeViewsContainer = view.findViewById(R.id.containerPasscode);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        if (progressContainerView != null) {
            progressContainerView.setCustomProgressView(new HexagonLoadingView(getContext()));
            // The progress indicator stays on from view creation until onLoadFinished switches it
            // off.
            progressContainerView.setProgress(true, false);
        }
        editTextPasscode = (EditText) view.findViewById(R.id.textPasscode);
        // Numeric input masked like a password; the GO key on the soft keyboard is routed to
        // onEditorAction.
        editTextPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPasscode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editTextPasscode.setImeOptions(EditorInfo.IME_ACTION_GO);
        editTextPasscode.setOnEditorActionListener(this);
        buttonLocker.attachToTextFields(editTextPasscode);
        buttonLocker.setMinAllowedLength(4);
        joinButton = (Button) view.findViewById(R.id.buttonJoinWithPasscode);
        assert joinButton != null;
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPasscode();
            }
        });
        buttonLocker.attachToButtons(joinButton);
        final Button cancelButton = (Button) view.findViewById(R.id.buttonBackToTicket);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null) {
                    anInterface.onCancel();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyCustomTypeface(TypefaceUtils.getCustomTypeface(getContext()),
                editTextPasscode,
                joinButton,
                getView() == null ? null : (TextView) getView().findViewById(R.id.labelGidPasscodeNeeded),
                getView() == null ? null : (TextView) getView().findViewById(R.id.buttonBackToTicket));
    }

    /**
     * Does nothing when the custom typeface is null, and skips null entries, so a layout without
     * one of the labels is tolerated.
     */
    private static void applyCustomTypeface(@Nullable final Typeface typeface, TextView... views) {
        if (typeface != null) {
            for (TextView view : views) {
                if (view != null) {
                    view.setTypeface(typeface);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager != null) {
            // Uses loader id 0; initLoader reuses an existing loader with that id (for example
            // after a configuration change), so the server check is not repeated and its last
            // result is delivered again.
            loaderManager.initLoader(0, getArguments(), this);
        }
    }

    @Override
    public Loader<Pair<Boolean, ApiException>> onCreateLoader(int id, Bundle args) {
        // Returns null while detached; otherwise the loader takes the join token and user type
        // from the host at creation time.
        return anInterface == null ? null : new PasscodeInfoLoader(getContext(), anInterface.getJoin(), anInterface.getUserType());
    }

    @Override
    public void onLoadFinished(Loader<Pair<Boolean, ApiException>> loader, Pair<Boolean, ApiException> data) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(false);
        }
        assert data != null;
        final Boolean isPasscodeRequired = data.first;
        // The loader reports failure as a null flag with an exception, so either condition means
        // no usable answer and an alert is shown instead of a form.
        if (isPasscodeRequired == null || data.second != null) {
            new ApiExceptionAlertBuilder(getActivity(), data.second).show();
        } else {
            if (isPasscodeRequired) {
                requestPasscode();
            } else {
                if (anInterface != null) {
                    // When no passcode is needed, the host builds credentials with a null passcode
                    // and the join proceeds directly, without BindTicketTask.
                    credentials = anInterface.getCredentialsForPasscodeCheck(null);
                    joinWithCredentials();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<Boolean, ApiException>> loader) {
    }

    private void requestPasscode() {
        if (passcodeViewsContainer != null) {
            passcodeViewsContainer.setVisibility(View.VISIBLE);
        }
        requestFocusAndSelectAll(editTextPasscode);
    }

    private void requestFocusAndSelectAll(@Nullable EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();
            // Assumes the fragment is attached; getActivity() is dereferenced without a check.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        buttonLocker.detachFromTextFields();
        buttonLocker.detachFromButtons();
        // The view references are cleared so that the fragment, which can outlive its view, does
        // not keep the destroyed layout alive.
        editTextPasscode = null;
        passcodeViewsContainer = null;
        progressContainerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        anInterface = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key produces both a down and an up event; only ACTION_DOWN (or an IME
        // action with no event) runs the check, so one press triggers one submission while the
        // other events are still consumed.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        // Returns false after a validation failure, leaving the editor action unconsumed.
        return checkPasscode();
    }

    private boolean checkPasscode() {
        final String passcode = Strings.indemnify(editTextPasscode).trim();
        try {
            Validator.validate(passcode, R.string.password, Validator.TYPE_GID_PASSWORD);
        } catch (ValidationException e) {
            Validator.showAlert(getActivity(), e);
            return false;
        }
        hideKbd();
        if (anInterface != null) {
            // The host builds credentials from the typed passcode, and BindTicketTask then checks
            // them against the server before anything is stored.
            final ApiCredentials credentials = anInterface.getCredentialsForPasscodeCheck(passcode);
            assert credentials != null;
            new BindTicketTask(credentials).execute();
        }
        return true;
    }

    private void hideKbd() {
        if (getActivity() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) Locator.locate(Application.class).getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Joins when all permissions are granted. Otherwise it asks the host to explain the first
     * permission, in camera, audio, phone-state order, for which the system reports a rationale is
     * due, with tryAgain true. If none is due, all three are requested. Example: camera granted
     * and audio denied once before gives a rationale for RECORD_AUDIO only, because a granted
     * permission never reports a rationale.
     */
    private void joinWithCredentials() {
        if (PermissionUtils.checkPermissions(getContext(), REQUIRED_PERMISSIONS_FOR_JOIN)) {
            // With permissions granted but no credentials or no host, the call does nothing.
            if (credentials != null && anInterface != null) {
                anInterface.join(credentials);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            if (anInterface != null) {
                anInterface.showPermissionRationale(Manifest.permission.CAMERA, true);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            if (anInterface != null) {
                anInterface.showPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            if (anInterface != null) {
                anInterface.showPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
            }
        } else {
            // Reached on the first request, and also when a permission was permanently denied; in
            // that case the system denies it at once and onRequestPermissionsResult shows a
            // rationale with tryAgain false.
            requestPermissions(REQUIRED_PERMISSIONS_FOR_JOIN, REQUEST_CODE_FOR_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_FOR_PERMISSIONS) {
            // A permission denied with no rationale due can no longer be requested, so the join
            // stops there; otherwise joinWithCredentials checks the permissions again itself.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    if (anInterface != null) {
                        anInterface.showPermissionRationale(permissions[i], false);
                    }
                    return;
                }
            }
            joinWithCredentials();
        }
    }

    /**
     * Verifies passcode credentials off the main thread. The join button is disabled and the
     * progress indicator shown before the work starts, and both are restored afterwards.
     */
    private class BindTicketTask extends AsyncTask<Void, Void, ApiException> {

        private final ApiCredentials credentials;

        BindTicketTask(ApiCredentials credentials) {
            this.credentials = credentials;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (joinButton != null) {
                joinButton.setEnabled(false);
            }
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected ApiException doInBackground(Void... aVoid) {
            try {
                if (credentials == null) {
                    // A null credentials object is turned into an ApiException with the
                    // unknown-error message, so onPostExecute reports it through the same alert
                    // path as a server error.
                    throw new ApiException(new ApiError(1, true, R.string.unknownErrorOccurred));
                }
                // Any ApiException is returned rather than thrown, so the result is handled on the
                // main thread in onPostExecute.
                credentials.prepareForJoin(credentials.getConferenceSessionId());
                return null;
            } catch (ApiException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(ApiException exception) {
            // If the fragment was detached while the task ran, the whole result is dropped: no
            // alert is shown and no join is made.
            if (getActivity() != null) {
                if (progressContainerView != null) {
                    progressContainerView.setProgress(false);
                }
                if (joinButton != null) {
                    joinButton.setEnabled(true);
                }
                if (exception != null) {
                    new ApiExceptionAlertBuilder(getActivity(), exception).show();
                } else {
                    // Only credentials that passed prepareForJoin are copied into the fragment
                    // field, which joinWithCredentials and any later permission result then use.
                    PasscodeFormFragment.this.credentials = credentials;
                    joinWithCredentials();
                }
            }
        }
    }

    /**
     * Answers with a pair of (passcode required, null) on success or (null, exception) on an
     * ApiException. It is static, so it holds no reference to the fragment.
     */
    public static class PasscodeInfoLoader extends NewThreadLoader<Pair<Boolean, ApiException>> {

        private final String ticketToken;

        private final JoinWithUriActivity.UserType userType;

        PasscodeInfoLoader(Context context, String ticketToken, JoinWithUriActivity.UserType userType) {
            super(context);
            this.userType = userType;
            this.ticketToken = ticketToken;
        }

        @Override
        protected Pair<Boolean, ApiException> loadInBackground(int id) throws InterruptedException {
            try {
                // Only REGISTERED_USER goes to the conference service; every other user type uses
                // the login service's request and response types of the same names.
                switch (userType) {
                    case REGISTERED_USER:
                        return getDataForRegisteredUser();
                    default:
                        return getDataForGuest();
                }
            } catch (ApiException ex) {
                // An ApiException becomes the error half of the pair; an InterruptedException is
                // not caught and propagates out of loadInBackground.
                return new Pair<>(null, ex);
            }
        }

        private Pair<Boolean, ApiException> getDataForRegisteredUser() throws ApiException, InterruptedException {
            final GetConferenceSessionInfo request = new GetConferenceSessionInfo(ticketToken);
            final MobileConferenceSessionInfoDTO response
                    = Locator.locate(Api.class).getConferenceService().getConferenceSessionInfo(request).mReturn;
            // The server's flag is passed through as is; onLoadFinished treats a null flag as a
            // failure.
            return new Pair<>(response.mIsPasscodeRequired, null);
        }

        private Pair<Boolean, ApiException> getDataForGuest() throws ApiException {
            final com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfo request
                    = new com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfo(ticketToken);
            final com.lanneria.android.client.soap.login.dto.MobileConferenceSessionInfoDTO response
                    = Locator.locate(Api.class).getLoginService().getConferenceSessionInfo(request).mReturn;
            return new Pair<>(response.mIsPasscodeRequired, null);
        }
    }
}
