/*
 * Shows a registration form for one server and registers a new user through the shared Api in the
 * background. The server name travels in the arguments. Domain info for that server is fetched on
 * resume and cached in domainDto, and a register tap either uses that cache or fetches the info
 * first, then validates. Validated, trimmed values go to RegisterUserTask, which sets guest
 * credentials on the located Api, calls the login service, and clears the credentials again on the
 * main thread. Results reach the host through Interface, which the host context must implement,
 * and through alert dialogs kept in alertDialog so they can be dismissed with the view.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.api.GuestCredentials;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.RegisterUserWithDetails;
import com.lanneria.android.client.soap.login.dto.RegistrationFaultReason;
import com.lanneria.android.client.tasks.GetDomainInfoTask;
import com.lanneria.android.client.ui.fragment.ActivityToFragmentInterface;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.XML;

/**
 * Fragment containing form for user registration.
 */
public class RegisterFormFragment extends Fragment {

    /**
     * Argument key under which create stores the server; onResume, startRegistration and
     * doRegisterUser read the server back from it.
     */
    private static final String EXTRA_SERVER = "extra_server";

    /**
     * Domain info for the server, set only from a non-null GetDomainInfoTask result. While it is
     * null, a register tap fetches it first, and phone validation would fall back to the default
     * phone type.
     */
    @Nullable
    private DomainDTO domainDto;

    /**
     * Links the required fields with the register button. It lives as long as the fragment, while
     * the views it is attached to are replaced with each new view and detached in onDestroyView.
     */
    private final ButtonLocker buttonLocker = new ButtonLocker();
    /**
     * View references are nullable because they exist only between onCreateView and onDestroyView,
     * and the retained fragment outlives its views.
     */
    @Nullable
    private EditText userEmail;
    @Nullable
    private EditText userCompany;
    @Nullable
    private EditText userPhone;
    @Nullable
    private EditText userName;
    @Nullable
    private ProgressContainerView progressContainerView;
    /**
     * Last dialog shown, kept so that onDestroyView can dismiss it along with the view.
     */
    @Nullable
    private AlertDialog alertDialog;
    /**
     * Host callback, set in onAttach and cleared in onDetach. Every use checks for null because a
     * running task can finish while the fragment is detached.
     */
    @Nullable
    private Interface anInterface;

    /**
     * Stores the server in the argument bundle, which the framework keeps when it recreates the
     * fragment; later code reads the server only from there.
     */
    public static RegisterFormFragment create(String server) {
        RegisterFormFragment fragment = new RegisterFormFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(EXTRA_SERVER, server);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement Interface; any other host makes this cast throw
        // ClassCastException.
        anInterface = (Interface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        anInterface = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it domainDto, across configuration changes, so the
        // onResume check finds the cached domain info after a rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_register_user, container, false);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        final Button sendButton = (Button) view.findViewById(R.id.buttonRegister);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegistration();
            }
        });
        userEmail = (EditText) view.findViewById(R.id.editTextEmail);
        userName = (EditText) view.findViewById(R.id.editTextName);
        userPhone = (EditText) view.findViewById(R.id.editTextPhone);
        userCompany = (EditText) view.findViewById(R.id.editTextCompany);

        // Only email, name and phone are attached; company is optional and plays no part in the
        // locker.
        buttonLocker.attachToTextFields(userEmail, userName, userPhone);
        buttonLocker.attachToButtons(sendButton);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressContainerView = null;
        userCompany = null;
        userPhone = null;
        userName = null;
        userEmail = null;
        // Detaches so the long-lived locker is no longer tied to this view's fields and button.
        buttonLocker.detachFromButtons();
        buttonLocker.detachFromTextFields();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, focuses the email field, selects its text and asks for
        // the soft keyboard.
        requestFocusAndSelectAll(userEmail);
        // Prefetches domain info once per instance. A null result leaves domainDto null, so the
        // next register tap fetches again.
        if (domainDto == null) {
            ApiCredentials apiCredentials = new GuestCredentials(Locator.locate(Api.class),
                    getArguments().getString(EXTRA_SERVER), null, null);
            GetDomainInfoTask getDomainInfoTask = new GetDomainInfoTask();
            getDomainInfoTask.setResultListener(new GetDomainInfoTask.Listener() {
                @Override
                public void onResultArrived(DomainDTO domainDTO) {
                    if (domainDTO != null) {
                        domainDto = domainDTO;
                    }
                }
            });
            getDomainInfoTask.execute(apiCredentials);
        }
    }

    /**
     * Registers only with domain info at hand. With cached info it validates at once. Otherwise it
     * fetches, caches a non-null result and then validates, or shows the common failure message
     * when the fetch yields null.
     */
    private void startRegistration() {
        if (domainDto != null) {
            validateValuesAndRegisterUser();
        } else {
            ApiCredentials apiCredentials = new GuestCredentials(Locator.locate(Api.class),
                    getArguments().getString(EXTRA_SERVER), null, null);
            GetDomainInfoTask getDomainInfoTask = new GetDomainInfoTask();
            getDomainInfoTask.setResultListener(new GetDomainInfoTask.Listener() {
                @Override
                public void onResultArrived(DomainDTO domainDTO) {
                    if (domainDTO != null) {
                        domainDto = domainDTO;
                        validateValuesAndRegisterUser();
                    } else {
                        showRegistrationFailedAlert(R.string.registrationFailCommon);
                    }
                }
            });
            getDomainInfoTask.execute(apiCredentials);
        }
    }

    /**
     * Validation runs in the order email, name, phone. The first ValidationException stops it and
     * shows an alert, so one problem is reported per tap. Company is trimmed but not validated,
     * and may be empty.
     */
    private void validateValuesAndRegisterUser() {
        try {
            String email = Strings.indemnify(userEmail).trim();
            Validator.validate(email, R.string.email, Validator.TYPE_PROFILE_EMAIL);
            String name = Strings.indemnify(userName).trim();
            Validator.validate(name, R.string.registrationName, Validator.TYPE_PROFILE_NAME);
            String phone = Strings.indemnify(userPhone).trim();
            // With domain info, the phone length bounds come from the domain; for example, a
            // domain with min 7 and max 15 gives Validator.Type(7, 15). Without it,
            // TYPE_PROFILE_PHONE applies.
            Validator.validate(phone, R.string.registrationPhone, (domainDto != null) ?
                    new Validator.Type(domainDto.mMinPhoneLength, domainDto.mMaxPhoneLength) :
                    Validator.TYPE_PROFILE_PHONE);
            String company = Strings.indemnify(userCompany).trim();
            doRegisterUser(email, name, phone, company);
        } catch (ValidationException ex) {
            Validator.showAlert(getContext(), ex);
        }
    }

    /**
     * Starts one RegisterUserTask per call, using the server from the arguments.
     */
    private void doRegisterUser(String email, String name, String phone, String company) {
        String server = getArguments().getString(EXTRA_SERVER);
        RegisterUserTask registerUserTask = new RegisterUserTask(server, email, name, phone, company);
        registerUserTask.execute();
    }

    /**
     * An inner, non-static class, so it reads the fragment's current views and interface when it
     * runs its callbacks. Those may be null by then, which is why each one is checked. Returns the
     * caught ApiException, or null on success.
     */
    private class RegisterUserTask extends AsyncTask<Void, Void, ApiException> {

        private String server;
        private String email;
        private String name;
        private String phone;
        private String company;

        public RegisterUserTask(String server, String email, String name, String phone, String company) {
            this.server = server;
            this.email = email;
            this.name = name;
            this.phone = phone;
            this.company = company;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressContainerView is null if the view was destroyed before the task started.
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected ApiException doInBackground(Void... args) {
            ApiException caughtException = null;
            try {
                RegisterUserWithDetails request = new RegisterUserWithDetails();
                request.mDomainHost = server;
                request.mFullName = name;
                // A non-empty company gives mIsCorporate true and sets mOrganization to it; an
                // empty company gives false and a null organization.
                request.mIsCorporate = Strings.isNotNullOrEmpty(company);
                request.mLogin = email;
                request.mPhone = phone;
                // org name is optional, so set only if given
                request.mOrganization = Strings.isNotNullOrEmpty(company) ? company : null;
                // set guest credentials for the registration call
                Api api = Locator.locate(Api.class);
                // Guest credentials built from the server and the entered name go onto the shared
                // Api before the call; onPostExecute resets them to null whatever the outcome.
                ApiCredentials credentials = new GuestCredentials(api, server, name, null);
                api.setCredentials(credentials);
                api.getLoginService().registerUserWithDetails(request);
            } catch (ApiException ex) {
                caughtException = ex;
            }
            // Null means success; an ApiException is handed to onPostExecute instead of being
            // thrown on the worker thread.
            return caughtException;
        }

        @Override
        protected void onPostExecute(ApiException caughtException) {
            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }
            // clear credentials
            Locator.locate(Api.class).setCredentials(null);
            if (caughtException == null) {
                if (anInterface != null) {
                    // The host hears of success before the dialog is shown; the dialog's OK button
                    // then calls goToMain, which ends in onCancel.
                    anInterface.onRegistrationSuccess(server, email, name, phone, company);
                }
                showRegistrationSuccessAlert();
                Debug.log(RegisterFormFragment.class, "Registration successful");
                // log successful registration
                Locator.locate(Analytics.class).trackEvent("userActions", "registration", null, null);
            } else {
                Debug.log(RegisterFormFragment.class, "Registration failed");
                // Chooses a message. A SOAP fault whose detail holds registrationException with
                // reason USER_ALREADY_EXIST shows the already-exists text. A registrationException
                // with any other reason, or none, shows the common text. Anything else, including
                // no fault or no detail, falls through to the generic ApiExceptionAlertBuilder
                // alert.
                if (caughtException.getApiError() != null && caughtException.getApiError().getFault() != null) {
                    SoapFault fault = caughtException.getApiError().getFault();
                    if (fault.detail != null) {
                        XML xml = new XML(fault.detail);
                        XML.Node exceptionNode = xml.root().node("registrationException");
                        if (exceptionNode.exists()) {
                            if (exceptionNode.node("reason").exists() &&
                                    exceptionNode.node("reason").value().equals(RegistrationFaultReason.Value.USER_ALREADY_EXIST.toString())) {
                                showRegistrationFailedAlert(R.string.registrationFailUserAlreadyExists);
                            } else {
                                showRegistrationFailedAlert(R.string.registrationFailCommon);
                            }
                            // Returns so that the generic alert below is not shown as well.
                            return;
                        }
                    }
                }
                new ApiExceptionAlertBuilder(getActivity(), caughtException).show();
            }
        }
    }

    /**
     * Used by the cancel button and by the success dialog's OK button; does nothing while
     * detached.
     */
    private void goToMain() {
        if (anInterface != null) {
            anInterface.onCancel();
        }
    }

    /**
     * Does nothing for a null field.
     */
    private void requestFocusAndSelectAll(@Nullable EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void showRegistrationSuccessAlert() {
        // Returns without a dialog when the fragment has no context; the host has already been
        // notified by then.
        if (getContext() == null) {
            return;
        }
        alertDialog = new AlertDialog.Builder(getContext())
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToMain();
                    }
                })
                .setMessage(R.string.registrationSuccess)
                .show();
    }

    /**
     * Also shows nothing when there is no activity; the dialog's OK button only closes it.
     */
    private void showRegistrationFailedAlert(@StringRes int resId) {
        if (getActivity() != null) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setNeutralButton(R.string.ok, null)
                    .setMessage(resId)
                    .show();
        }
    }


    /**
     * Interface for handling user actions with fragment
     */
    public interface Interface extends ActivityToFragmentInterface {
        /**
         * Receives the server and the trimmed values that were registered; company may be empty.
         */
        void onRegistrationSuccess(String server, String email, String name, String phone, String company);

        void onCancel();
    }
}
