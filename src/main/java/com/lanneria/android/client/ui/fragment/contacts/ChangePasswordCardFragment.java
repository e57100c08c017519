/*
 * Lets a signed-in user change their password in a modal card with three masked text fields and
 * Cancel and Save buttons. Save runs onChangePassword, which checks the input on the main thread
 * and then starts ChangePasswordTask with the new and old passwords. The task shows progress and
 * disables both buttons, calls the user service in the background, and then either shows an alert
 * and enables the buttons again, or stores the new password in the saved credentials, shows a
 * toast and finishes the activity. A ButtonLocker is tied to the text fields in onCreateCardView
 * and to the Save button in onSetupButtons, and is detached from both in onDestroyView.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.user.dto.ChangePassword;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

/**
 * A card dialog that provides functionality for changing password.
 *
 */
public class ChangePasswordCardFragment extends CardFragment {

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes such as
        // rotation, so a running ChangePasswordTask, which is an inner class of this fragment,
        // still works on the same fields when it finishes while the views themselves are rebuilt
        // and nulled.
        setRetainInstance(true);
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_change_password, container, false);
        assert contentView != null;
        textOldPassword = (EditText) contentView.findViewById(R.id.textOldPassword);
        // Each field gets the default typeface and a password transformation, so the typed
        // characters are masked.
        textOldPassword.setTypeface(Typeface.DEFAULT);
        textOldPassword.setTransformationMethod(new PasswordTransformationMethod());
        textNewPassword1 = (EditText) contentView.findViewById(R.id.textNewPassword1);
        textNewPassword1.setTypeface(Typeface.DEFAULT);
        textNewPassword1.setTransformationMethod(new PasswordTransformationMethod());
        textNewPassword2 = (EditText) contentView.findViewById(R.id.textNewPassword2);
        textNewPassword2.setTypeface(Typeface.DEFAULT);
        textNewPassword2.setTransformationMethod(new PasswordTransformationMethod());
        progressContainerView = (ProgressContainerView) contentView.findViewById(R.id.containerProgress);
        // The fields are recreated with every new view, so they are attached here and detached
        // again in onDestroyView.
        changePasswordButtonLocker.attachToTextFields(textOldPassword, textNewPassword1, textNewPassword2);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.passwordChanging);
    }

    @Override
    public void onSetupButtons() {
        getNegativeButton()
            .setText(R.string.cancel)
            .displayAsHome()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        getPositiveButton()
            .setText(R.string.save)
            .displayAsAction(0)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangePassword();
                }
            });
        // The Save button is attached to the same locker that holds the three text fields.
        changePasswordButtonLocker.attachToButtons(getPositiveButton());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These views are nulled when the view is destroyed, which is why the task checks
        // progressContainerView for null before using it.
        textOldPassword = null;
        textNewPassword1 = null;
        textNewPassword2 = null;
        progressContainerView = null;
        changePasswordButtonLocker.detachFromTextFields();
        changePasswordButtonLocker.detachFromButtons();
    }

    /**
     * Requests Api to change user's password, when the save button is pressed.
     */
    private void onChangePassword() {
        // The checks run in a fixed order, and the first failure throws a ValidationException that
        // is shown as an alert, so no task is started. The old password is compared only when the
        // credentials are RegisteredUserCredentials. For example, if the stored password is "abc"
        // and "abd" is typed, the invalidOldPassword alert appears. Next, the two new entries must
        // be equal, and only then is the new password run through the profile-password rule.
        try {
            // Read the passwords from the text fields
            String oldPassword = Strings.indemnify(textOldPassword);
            String newPassword1 = Strings.indemnify(textNewPassword1);
            String newPassword2 = Strings.indemnify(textNewPassword2);
            ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
            if (credentials instanceof RegisteredUserCredentials) {
                RegisteredUserCredentials creds = (RegisteredUserCredentials) credentials;
                String actualOldPassword = creds.getPassword();
                if (!actualOldPassword.equals(oldPassword)) {
                    throw new ValidationException(getString(R.string.invalidOldPassword));
                }
            }
            if (!newPassword1.equals(newPassword2)) {
                throw new ValidationException(getString(R.string.passwordsDoNotMatch));
            }
            Validator.validate(
                    newPassword1, R.string.newPasswordName,
                    Validator.TYPE_PROFILE_PASSWORD);
            // The order of the arguments matters: doInBackground reads params[0] as the new
            // password and params[1] as the old one.
            new ChangePasswordTask().execute(newPassword1, oldPassword);
        } catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
        } catch (ApiException oops) {
            // Ignore
        }

    }

    /**
     * An instance of {@code AsyncTask<String, Void, String>}.
     * This task requests the user service to change password. The arguments are the new password and the old password.
     * The progress bar is shown while the server communication is in progress.
     * As soon as user's password is changed, the progress bar is hidden; new password is saved to the credentials;
     * a {@link android.widget.Toast Toast} is shown with the message saying that password was successfully changed;
     * the activity is finished.
     *
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, String> {

        /**
         * This field is written on the background thread and read in onPostExecute, which
         * AsyncTask runs on the main thread after doInBackground returns.
         */
        private ApiException error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
            // Both buttons stay disabled after a successful change because the activity is then
            // finished in onPostExecute; a server error enables them again.
            getNegativeButton().setEnabled(false);
            getPositiveButton().setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Locator.locate(Api.class).getUserService().changePassword(
                        new ChangePassword(params[0], params[1]));
                // The result is the new password only when changePassword returns without an
                // exception; in every other case it stays null.
                result = params[0];
            } catch (ApiException oops) {
                error = oops;
            } catch (InterruptedException oops) {
                // Ignore
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }
            // The application context is used for the toast and for saving because getActivity()
            // may be null here, and the toast must outlive the activity that is finished below.
            Application application = Locator.locate(Application.class);
            // On a server error the message is shown and the card stays open.
            if (error != null) {
                // With no activity attached, no alert is shown and both buttons stay disabled.
                if (getActivity() != null) {
                    new ApiExceptionAlertBuilder(getActivity(), error).show();
                    getNegativeButton().setEnabled(true);
                    getPositiveButton().setEnabled(true);
                }
                return;
            }
            // Saving the new password into the credentials means the next change compares the
            // typed old password against it. For example, after changing "abc" to "xyz", the next
            // attempt must enter "xyz" as the old password.
            if (result != null) {
                try {
                    ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
                    if (credentials instanceof RegisteredUserCredentials) {
                        RegisteredUserCredentials reg = (RegisteredUserCredentials) credentials;
                        reg.setPassword(result);
                        reg.save(application);
                    }
                } catch (ApiException oops) {
                    // Ignore
                }
                Toast.makeText(application,
                        R.string.passwordSuccessfullyChanged,
                        Toast.LENGTH_SHORT).show();
            }
            // This point is reached whenever there was no server error, even when the result is
            // null, and in that case the activity is finished without a toast.
            Activity activity = getActivity();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    @Nullable
    private ProgressContainerView progressContainerView;

    @Nullable
    private EditText textOldPassword;

    @Nullable
    private EditText textNewPassword1;

    @Nullable
    private EditText textNewPassword2;

    /**
     * The locker is created once together with the fragment, so thanks to the retained instance it
     * outlives each view it is attached to.
     */
    private ButtonLocker changePasswordButtonLocker = new ButtonLocker();

}
