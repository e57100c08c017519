/*
 * Lets the user ask for a password-recovery email. The email field is pre-filled and the server is
 * taken from the arguments set by create. Sending validates the email, then SendRecoverTask
 * resolves the server's domain name and asks the user-recovery service to send a token for that
 * login and domain. On success a dialog appears whose OK returns to the host. A SOAP fault whose
 * detail reason is "userNotFound" gets its own dialog, and any other error a generic alert. The
 * dialog currently showing is kept so onDestroyView can dismiss it.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.api.DegenerateApi;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.login.dto.GetDomainInfo;
import com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordToken;
import com.lanneria.android.client.ui.fragment.ActivityToFragmentInterface;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.XML;

public class RecoverPasswordFormFragment extends MindFragment {

    /**
     * The host activity must implement this; onAttach casts the context to it, and onCancel is how
     * the fragment leaves this screen.
     */
    public static interface Interface extends ActivityToFragmentInterface {
        public void onCancel();
    }

    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_SERVER = "extra_server";

    /**
     * Only set while attached, and every use checks it for null.
     */
    private Interface anInterface;
    private ProgressContainerView progressContainerView;
    private EditText emailAddress;
    /**
     * The dialog most recently shown, or null; onDestroyView dismisses it so no dialog outlives
     * the view.
     */
    private AlertDialog alertDialog;
    private final ButtonLocker buttonLocker = new ButtonLocker();

    /**
     * Stores email and server in the fragment arguments, which the framework keeps when it
     * recreates the fragment; doSendRecoverRequest relies on these arguments being present.
     */
    public static RecoverPasswordFormFragment create(String email, String server) {
        RecoverPasswordFormFragment fragment = new RecoverPasswordFormFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString(EXTRA_EMAIL, email);
        fragment.getArguments().putString(EXTRA_SERVER, server);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        anInterface = (Interface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        anInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recover_password, container, false);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        Button sendButton = (Button) view.findViewById(R.id.buttonSendInstructions);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateValuesAndRecoverPassword();
            }
        });
        emailAddress = (EditText) view.findViewById(R.id.editTextEmail);
        buttonLocker.attachToTextFields(emailAddress);
        buttonLocker.attachToButtons(sendButton);
        if (getArguments() != null && emailAddress != null) {
            // A missing or null email argument gives the default, so the field starts empty rather
            // than failing.
            emailAddress.setText(getArguments().getString(EXTRA_EMAIL, ""));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        emailAddress = null;
        buttonLocker.detachFromButtons();
        buttonLocker.detachFromTextFields();
        progressContainerView = null;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the email field is focused, its text selected and the soft keyboard
        // requested.
        requestFocusAndSelectAll(emailAddress);
    }

    private void validateValuesAndRecoverPassword() {
        try {
            // The email is trimmed before validation; a validation failure shows the validator's
            // alert and sends nothing.
            String email = Strings.indemnify(emailAddress).trim();
            Validator.validate(email, R.string.email, Validator.TYPE_PROFILE_EMAIL);
            doSendRecoverRequest(email);
        } catch (ValidationException e) {
            Validator.showAlert(getContext(), e);
        }
    }

    private void doSendRecoverRequest(String validEmail) {
        String server = getArguments().getString(EXTRA_SERVER);
        // The password is null because this request only needs the login email and the server.
        RegisteredUserCredentials credentials = new RegisteredUserCredentials(new DegenerateApi(), validEmail, null, server);
        new SendRecoverTask().execute(credentials);
    }

    private class SendRecoverTask extends AsyncTask<RegisteredUserCredentials, Void, ApiException> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected ApiException doInBackground(RegisteredUserCredentials... params) {
            try {
                RegisteredUserCredentials credentials = params[0];
                // The domain name is looked up first because the recovery request needs the login
                // together with the domain name.
                String domain = credentials.createLoginService().getDomainInfo(new GetDomainInfo(credentials.getServer())).mReturn.mName;
                final SendRecoveryPasswordToken request = new SendRecoveryPasswordToken(credentials.getLogin(), domain);
                // The service's reply is not used; success means only that no ApiException was
                // thrown.
                credentials.createUserRecoveryService().sendRecoveryPasswordToken(request);
                return null;
            } catch (ApiException ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(ApiException exception) {
            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }
            if (exception == null) {
                showRecoveryInstructionsSendSuccessAlert();
            } else {
                // The "user not found" case is recognised only from a fault detail whose XML has a
                // recoveryPasswordException node with a reason of "userNotFound"; any other fault,
                // or an error without a fault, falls through to the generic alert.
                if (exception.getApiError() != null && exception.getApiError().getFault() != null) {
                    final SoapFault fault = exception.getApiError().getFault();
                    if (fault.detail != null) {
                        XML xml = new XML(fault.detail);
                        if (xml.root().node("recoveryPasswordException").node("reason").value().equals("userNotFound")) {
                            showUserNotRegisteredAlert();
                            return;
                        }
                    }
                }
                new ApiExceptionAlertBuilder(getActivity(), exception).show();
            }
        }
    }

    private void goToMain() {
        if (anInterface != null) {
            anInterface.onCancel();
        }
    }

    private void showUserNotRegisteredAlert() {
        if (getActivity() != null) {
            // Its OK button only closes the dialog, leaving the user on the form to correct the
            // address.
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setNeutralButton(R.string.ok, null)
                    .setMessage(R.string.userWithThisEmailIsNotRegistered)
                    .show();
        }
    }

    private void showRecoveryInstructionsSendSuccessAlert() {
        if (getActivity() != null) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToMain();
                        }
                    })
                    .setMessage(R.string.instructionsHasBeenSent)
                    .show();
        }
    }

    private void requestFocusAndSelectAll(@Nullable EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();
            // Assumes the fragment is attached; onResume is its only caller.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
