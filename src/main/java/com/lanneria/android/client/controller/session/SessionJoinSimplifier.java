/*
 * Turns a session join into one flow reported through a callback. join stores the callback,
 * registers as a session listener and chooses its first step from the current state. Later state
 * changes then switch the progress indicator, show an alert or report a result. Only
 * notifyJoinFinished unregisters the listener. It is reached on success or when an alert button is
 * pressed. A second join replaces the stored callback.
 */
package com.lanneria.android.client.controller.session;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.Locator;

public class SessionJoinSimplifier implements SessionController.Listener {

    private final SessionController sessionController = Locator.locate(SessionController.class);
    @Nullable
    private Interface callback;

    public void join(String conferenceSessionId, Interface callback) {
        this.callback = callback;
        sessionController.addListener(this);
        SessionController.State sessionState = sessionController.getStateType();
        switch (sessionState) {
            // If a questionnaire is pending for the same session, the user is asked about it
            // directly, with no rejoin. For a different session, the old one is left and the new
            // one is joined.
            case RECOVERING_QUESTIONNAIRE:
                boolean sameSession = conferenceSessionId.equals(sessionController.getConferenceSessionId());
                if (sameSession) {
                    notifyProgress(false);
                    showQuestionnaireAlert();
                } else {
                    notifyProgress(true);
                    sessionController.leave();
                    sessionController.join(conferenceSessionId);
                }
                break;
            // In manual recovery, the join is retried without leaving first.
            case RECOVERING_MANUAL:
                notifyProgress(true);
                sessionController.join(conferenceSessionId);
                break;
            // In every other state, the current session is left before the new join.
            default:
                notifyProgress(true);
                sessionController.leave();
                sessionController.join(conferenceSessionId);
                break;
        }
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int fields) {
        // unhandled
    }

    @Override
    public void onSessionStateChanged(SessionController sessionController, @Nullable Object data) {
        // The reaction depends on the controller's current type. The data argument is used only as
        // an error source for RECOVERING_MANUAL.
        switch (sessionController.getStateType()) {
            case RECOVERING_QUESTIONNAIRE:
                notifyProgress(false);
                showQuestionnaireAlert();
                break;
            case RECOVERING_MANUAL:
                notifyProgress(false);
                showJoinErrorAlert(data);
                break;
            case IDLE:
                notifyProgress(false);
                // A string resource id passed as data is used as the alert message.
                showJoinErrorAlert(R.string.unexpectedServerError);
                break;
            case UPDATE:
            case ACTIVE:
                notifyProgress(false);
                notifyJoinFinished(Interface.JoinResult.SUCCESS);
                break;
            case INTERMEDIATE:
                notifyProgress(true);
                break;
            case RECOVERING_NO_INTERNETS:
                notifyProgress(false);
                showJoinErrorAlert(R.string.networkConnectionLost);
                break;
            // Automatic recovery leaves the progress indicator and the listener as they are.
            case RECOVERING_AUTO:
                // no action
                break;
        }
    }

    private void showJoinErrorAlert(Object data) {
        Context context = callback != null ? callback.getContext() : null;
        // With no callback or context, no dialog is shown, so no result is reported from here.
        if (context != null) {
            String message = context.getString(R.string.eventJoinError);
            if (data instanceof ApiException) {
                ApiException exception = (ApiException) data;
                ApiError apiError = exception.getApiError();
                // Only an API error whose level equals 4 replaces the generic message with its own
                // localized text.
                if (apiError != null && apiError.getLevel() == 4) {
                    message = context.getString(apiError.getLocalizedMessageResourceId());
                }
            } else if (data instanceof Integer) {
                message = context.getResources().getString((Integer) data);
            }
            // The dialog cannot be cancelled, so the OK button is the only way out, and it reports
            // FAIL.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            notifyJoinFinished(Interface.JoinResult.FAIL);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void showQuestionnaireAlert() {
        if (callback != null && callback.getContext() != null) {
            // Also non-cancellable: Cancel reports FAIL, and the answer button reports
            // QUESTIONNAIRE_ANSWER_NEEDED.
            new AlertDialog.Builder(callback.getContext())
                    .setCancelable(false)
                    .setTitle(R.string.questionnaire)
                    .setMessage(R.string.questionnaireAlertMessage)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            notifyJoinFinished(Interface.JoinResult.FAIL);
                        }
                    })
                    .setPositiveButton(R.string.doAnswer, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            notifyJoinFinished(Interface.JoinResult.QUESTIONNAIRE_ANSWER_NEEDED);
                        }
                    }).create().show();
        }
    }

    private void notifyProgress(boolean isProgress) {
        if (callback != null) {
            callback.onProgress(isProgress);
        }
    }

    private void notifyJoinFinished(Interface.JoinResult result) {
        // Progress is turned off first, then the result is delivered, then the listener is
        // removed, so no later state change reaches this callback.
        notifyProgress(false);
        if (callback != null) {
            callback.onJoinFinished(result);
        }
        sessionController.removeListener(this);
    }

    public interface Interface {

        enum JoinResult {
            SUCCESS,
            FAIL,
            QUESTIONNAIRE_ANSWER_NEEDED
        }

        void onJoinFinished(JoinResult result);
        void onProgress(boolean isProgress);

        Context getContext();
    }
}
