/*
 * Shows a modal feedback card with sender, subject and message fields and mails their contents to
 * support. The sender is pre-filled from the current login. A ButtonLocker ties the send button to
 * the three fields: it is attached in onCreateCardView and onSetupButtons and detached in
 * onDestroyView. Sending trims and validates the fields and builds a device and account context
 * block. It then runs an AsyncTask that waits for a session token and posts the mail through the
 * user service; on a non-null response it shows a toast and closes the card.
 */
package com.lanneria.android.client.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.user.dto.MailDTO;
import com.lanneria.android.client.soap.user.dto.SendMailToSupport;
import com.lanneria.android.client.soap.user.dto.SendMailToSupportResponse;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;

public class SendFeedbackCardFragment extends CardFragment {
    @SuppressWarnings("unused")
	private static final String UNDEFINED = "undefined";
    /**
     * Links the three text fields to the positive button; both links are dropped in onDestroyView
     * because each onCreateCardView inflates new fields.
     */
    private final ButtonLocker sendButtonLocker = new ButtonLocker();
    /**
     * Null before onCreateCardView and after onDestroyView; the background task reads
     * progressContainerView and must cope with null when the view is gone before it finishes.
     */
    @Nullable private EditText textFrom, textSubject, textMessage;
    @Nullable private ProgressContainerView progressContainerView;

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        assert view != null;

        textFrom = (EditText) view.findViewById(R.id.textFrom);
		// getCredentials returns null on ApiException, which leaves the sender field empty.
		textFrom.setText(getCredentials() != null ? getCredentials().getLogin() : "");

		textSubject = (EditText) view.findViewById(R.id.textSubject);
		textSubject.requestFocus();

        textMessage = (EditText) view.findViewById(R.id.textMessage);

        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        progressContainerView.setProgress(false, false);

        sendButtonLocker.attachToTextFields(textFrom, textSubject, textMessage);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so a task finishing after the view is destroyed sees null instead of a detached
        // progress view.
        textFrom = null;
        textSubject = null;
        textMessage = null;
        progressContainerView = null;

        sendButtonLocker.detachFromTextFields();
        sendButtonLocker.detachFromButtons();
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton().setText(R.string.cancel).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getPositiveButton().setText(R.string.send).displayAsAction(MenuItem.SHOW_AS_ACTION_NEVER).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        sendButtonLocker.attachToButtons(getPositiveButton());
    }

    private void sendFeedback() {
        // Values are trimmed before validation, so input made only of whitespace is validated as
        // empty text.
        final String from = Strings.indemnify(textFrom).trim();
        final String subject = Strings.indemnify(textSubject).trim();
        final String message = Strings.indemnify(textMessage).trim();

        try {
            // Validation stops at the first failing field, checked in the order sender, subject,
            // message; the alert reports that failure and nothing is sent.
            Validator.validate(from, R.string.from_who, Validator.TYPE_PROFILE_EMAIL);
            Validator.validate(subject, R.string.subject, Validator.TYPE_SUPPORT_SUBJECT);
            Validator.validate(message, R.string.message, Validator.TYPE_SUPPORT_MESSAGE);
        } catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
            return;
        }

        // Null when the fragment has no activity or no registered credentials; in that case
        // nothing is sent and no message is shown.
        String context = collectContext();

        if (context != null) {
            // Order matters: the task hands params[0] to params[3] straight to MailDTO as subject,
            // message, sender and context.
            new SendFeedbackAsyncTask().execute(subject, message, from, context);
        }
    }

    @Nullable private String collectContext() {
        @Nullable Activity activity = getActivity();
        @Nullable RegisteredUserCredentials credentials = getCredentials();
        // instanceof is false for null, so this one test also covers missing credentials; e.g.
        // release 9 on an acme device yields lines such as "OS: Android 9" and "Device name: acme
        // p1 (m2)".
        String string = (activity != null && credentials instanceof RegisteredUserCredentials)
            ? String.format("OS: %s\nDevice name: %s\nApp version: %s\nHost: %s\nPrimary email: %s\nTime: %s",
                    getOsVersion(),
                    getDeviceName(),
                    getAppVersion(),
                    credentials.getServer(),
                    credentials.getLogin(),
                    MindCalendar.now().toSoapString())
            : null;

        return string;
    }

    @Nullable
    private RegisteredUserCredentials getCredentials() {
        @Nullable RegisteredUserCredentials creds = null;
        try {
            // Any ApiException leaves the result null, which callers treat as no logged-in user.
            creds = (RegisteredUserCredentials) Locator.locate(Api.class).getCredentials();
        } catch (ApiException ex) {
            // leave credentials null
        }
        return creds;
    }

	private String getAppVersion() {
        // Returns a fixed version string that is written into the feedback context.
        return "4.9.0(11075)";
    }

    @SuppressWarnings("StringBufferReplaceableByString")
	private String getDeviceName() {
        // Builds "MANUFACTURER PRODUCT (MODEL)"; manufacturer acme, product p1 and model m2 give
        // "acme p1 (m2)".
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER);
        builder.append(' ');
        builder.append(Build.PRODUCT);
        builder.append(' ');
        builder.append('(');
        builder.append(Build.MODEL);
        builder.append(')');

        return builder.toString();
    }

    @SuppressWarnings("StringBufferReplaceableByString")
	private String getOsVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("Android");
        builder.append(' ');
        builder.append(Build.VERSION.RELEASE);
        return builder.toString();
    }

	@Override
	public boolean isModal()
	{
		return true;
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around the network call; the result is
	 * the support response, or null after any failure.
	 */
	private class SendFeedbackAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                SendMailToSupport sendMailToSupport = new SendMailToSupport();

                Api api = Locator.locate(Api.class);
                // Blocks this background thread until a session token exists; an interruption
                // falls through to the final return null.
                api.getSessionTokenOrWaitForIt();

                // Without domain info the mail has no domain name, so the task returns null and
                // the card stays open.
                if (api.getDomainInfo() == null) {
                    return null;
                }
                sendMailToSupport.mDomainName = api.getDomainInfo().mName;
                sendMailToSupport.mMail = new MailDTO(params[0], params[1], params[2], params[3], new ArrayList());

                SendMailToSupportResponse response = api.getUserService().sendMailToSupport(sendMailToSupport);

                // Tracked only after the service call returns without an exception; the subject is
                // the event label.
                Locator.locate(Analytics.class).trackEvent("userActions", "sendFeedback", params[0], null);
                return response;
            } catch (InterruptedException ex) {
            } catch (ApiException ex) {
            }
            // Reached after InterruptedException or ApiException; onPostExecute then only hides
            // progress and leaves the card open, so the user can retry.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }

            // getActivity is checked because the fragment may have been detached while the request
            // ran; the card closes only on success.
            if (o != null && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.feedbackSent, Toast.LENGTH_SHORT).show();
                goBack();
            }
        }
    }
}
