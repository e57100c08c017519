/*
 * Gates entry into a conference session. It requires the session id and name extras and makes sure
 * camera, microphone and phone-state permissions are granted. Then it asks the SessionController
 * to join and reacts to the controller's state. While a join runs it shows a hexagon progress
 * indicator. An active or updating state hands off to VideoActivity. Manual-recovery and
 * lost-network states show an error alert, and the questionnaire state offers to open
 * PollCardActivity. The activity registers as a controller listener in onCreate and unregisters on
 * handoff or in onDestroy.
 */
package com.lanneria.android.client.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.analytics.AutomaticScreenAnalyticsActivity;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.session.polls.QuestionnaireController;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.PermissionUtils;

public class SessionStartActivity extends AutomaticScreenAnalyticsActivity implements ActivityCompat.OnRequestPermissionsResultCallback, SessionController.Listener {

    /**
     * Key under which the questionnaire-alert visibility flag is written to the saved instance
     * state.
     */
    public static final String EXTRA_SHOW_ALERT = "EXTRA_SHOW_ALERT";

    /**
     * Boolean intent extra. When it is true and the controller waits on a questionnaire,
     * joinSession retries the join instead of showing the questionnaire alert.
     */
    public static final String EXTRA_JOIN_AFTER_QUESTIONNAIRE = "EXTRA_JOIN_AFTER_QUESTIONNAIRE";

    /**
     * Both controllers are resolved through the Locator in the constructor, before onCreate runs,
     * so every callback can use them.
     */
    private final SessionController sessionController;
    private final QuestionnaireController questionnaireController;

    /**
     * Request code for the single permission request this activity makes.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 1;

    /**
     * All three must be granted before joinSession runs. The rationale checks in onCreate walk
     * them in this same order.
     */
    private static final String[] REQUIRED_PERMISSIONS_FOR_JOIN = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE };

    /**
     * Holds the most recent permission or join-error dialog so onDestroy can dismiss it. The
     * questionnaire dialog is not stored here.
     */
    @Nullable
    private AlertDialog alertDialog;
    /**
     * True while the questionnaire alert is on screen. It is set when the alert is shown, cleared
     * by its dismiss listener, and saved in onSaveInstanceState.
     */
    private boolean alertShown;

    private ProgressContainerView progressContainerView;

    public SessionStartActivity() {
        sessionController = Locator.locate(SessionController.class);
        questionnaireController = Locator.locate(QuestionnaireController.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_start);

        // The custom hexagon view replaces the default indicator. Showing it in front keeps it
        // above the content while a join runs.
        progressContainerView = (ProgressContainerView)findViewById(R.id.containerProgress);
        progressContainerView.setCustomProgressView(new HexagonLoadingView(this));
        progressContainerView.setShowProgressInFront(true);

        // The listener is registered before any join starts, so no state change triggered by
        // joinSession is missed.
        sessionController.addListener(this);

        // A missing intent, a missing extras bundle or either missing key fails fast here, rather
        // than later in joinSession or goToVideo.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("conference_session_id")
                || !getIntent().getExtras().containsKey("conference_session_name")) {
            throw new IllegalArgumentException("Caller must provide " +
                    "EXTRA_CONFERENCE_SESSION_ID and EXTRA_CONFERENCE_SESSION_NAME extras");
        }

        // If all permissions are already granted, the join starts at once. Otherwise the first
        // permission, in camera, audio, phone-state order, that the system says needs a rationale
        // gets a dialog. The system prompt is requested only when none does.
        if (PermissionUtils.checkPermissions(this, REQUIRED_PERMISSIONS_FOR_JOIN)) {
            joinSession();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionRationale(Manifest.permission.CAMERA);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                showPermissionRationale(Manifest.permission.RECORD_AUDIO);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            } else {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS_FOR_JOIN, REQUEST_CODE_FOR_PERMISSIONS);
            }
        }
    }

    /**
     * Shows a dialog naming the permission, and either button finishes the activity. The settings
     * button first opens this app's details page in the system settings so the user can grant the
     * permission there. The dialog is kept in alertDialog so onDestroy can dismiss it.
     */
    private void showPermissionRationale(String permission) {
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.permissionNeeded, permission))
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionStartActivity.this.finish();
                    }
                })
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        appSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK starts the settings screen in its own task, since this activity
                        // finishes right after.
                        appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appSettings);
                        SessionStartActivity.this.finish();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // The join goes ahead only when checkGrantResults accepts the results; otherwise the
        // activity closes without joining.
        if (PermissionUtils.checkGrantResults(grantResults)) {
            joinSession();
        } else {
            finish();
        }
    }

    /**
     * Sets the title from the name extra, then makes the controller target the requested session.
     * The controller's current state then decides the UI: IDLE shows progress and joins, ACTIVE or
     * UPDATE goes straight to video, and RECOVERING_MANUAL shows the last error. Any other state
     * shows progress and waits for onSessionStateChanged.
     */
    private void joinSession() {
        Bundle extras = getIntent().getExtras();

        String name = extras.getString("conference_session_name");
        setTitle(name);

        String conferenceSessionId = extras.getString("conference_session_id");
        assert conferenceSessionId != null;

        // Calling equals on the requested id copes with a null id from the controller. For
        // example, requested "A" while the controller holds "B" leads to leave() and then
        // join("A").
        if (!conferenceSessionId.equals(sessionController.getConferenceSessionId())) {
            sessionController.leave();

            sessionController.join(conferenceSessionId);
        }

        switch (sessionController.getStateType()) {
        case IDLE:
            progressContainerView.setProgress(true, true);
            sessionController.join(conferenceSessionId);
            break;

        case ACTIVE:
        case UPDATE:
            // Falls back to an empty name when the controller has no model yet.
            goToVideo(sessionController.getModel() == null ? "" :
                sessionController.getModel().getConference().getName());
            // After handing off to video, this activity stops listening, so later state changes
            // cannot trigger a second navigation.
            sessionController.removeListener(this);
            break;
        case RECOVERING_MANUAL:
            progressContainerView.setProgress(false, false);
            showJoinErrorAlert(sessionController.getLastStateChangeReason());
            break;
        case RECOVERING_QUESTIONNAIRE:
            // With this extra set, the join is retried directly instead of showing the
            // questionnaire prompt again.
            if (getIntent().getBooleanExtra(EXTRA_JOIN_AFTER_QUESTIONNAIRE, false)) {
                progressContainerView.setProgress(true, true);
                sessionController.join(conferenceSessionId);
            } else {
                progressContainerView.setProgress(false, false);
                showQuestionnaireAlert();
            }
            break;
        default:
            progressContainerView.setProgress(true, true);
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_SHOW_ALERT, alertShown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters so the controller stops calling back into a destroyed activity, and
        // dismisses any stored dialog so its window is not leaked.
        sessionController.removeListener(this);

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back navigation both closes the screen and abandons the session.
        sessionController.leave();
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {

    }

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object reason) {
        switch (controller.getStateType()) {
        case ACTIVE:
        case UPDATE:
            goToVideo(controller.getModel() == null ? "" :
                    controller.getModel().getConference().getName());
            controller.removeListener(this);
            break;
        case RECOVERING_MANUAL:
            progressContainerView.setProgress(false);
            showJoinErrorAlert(reason);
            break;
        case RECOVERING_QUESTIONNAIRE:
            progressContainerView.setProgress(false);
            showQuestionnaireAlert();
            break;
        case INTERMEDIATE:
            progressContainerView.setProgress(true, true);
            break;
        case RECOVERING_NO_INTERNETS:
            progressContainerView.setProgress(false);
            // A lost connection is passed as a plain string, which showJoinErrorAlert displays
            // unchanged.
            showJoinErrorAlert(getString(R.string.networkConnectionLost));
            break;
        }
    }

    /**
     * Starts from the eventJoinError text. An ApiException whose ApiError has level 4 uses that
     * error's localized message instead, and a String reason is shown as is. Any other reason,
     * including null, keeps the default. The dialog cannot be cancelled, so only OK closes it,
     * which leaves the session and finishes.
     */
    private void showJoinErrorAlert(Object reason) {
        String reasonText = getString(R.string.eventJoinError);

        if (reason instanceof ApiException) {
            ApiException exception = (ApiException)reason;
            ApiError error = exception.getApiError();
            if (error != null && error.getLevel() == 4) {
                reasonText = getString(error.getLocalizedMessageResourceId());
            }
        } else if (reason instanceof String) {
            reasonText = (String)reason;
        }

        alertDialog = new AlertDialog.Builder(this)
                .setMessage(reasonText)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                          onAlertCancelled();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builds the questionnaire prompt, which cannot be cancelled. Cancel leaves the session and
     * finishes; answer opens the poll screen. alertShown is set before the dialog shows and reset
     * by its dismiss listener.
     */
    private void showQuestionnaireAlert() {
        alertShown = true;

        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setTitle(R.string.questionnaire)
                                .setMessage(R.string.questionnaireAlertMessage)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        onAlertCancelled();
                                    }
                                })
                                .setPositiveButton(R.string.doAnswer, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        onAlertConfirmed();
                                    }
                                })
                                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                alertShown = false;
            }
        });

        dialog.show();
    }

    private void onAlertConfirmed() {
        // Loading starts for the controller's current session before the poll screen opens. Both
        // session extras are forwarded so the poll screen can identify the session.
        questionnaireController.load(sessionController.getConferenceSessionId());
        Locator.locate(Crossroad.class)
                .from(this)
                .toActivity(PollCardActivity.class)
                .withExtra("conference_session_id", getIntent().getStringExtra("conference_session_id"))
                .withExtra("conference_session_name", getIntent().getStringExtra("conference_session_name"))
                .go();
        finish();
    }

    /**
     * Shared by the error alert's OK button and the questionnaire's cancel button.
     */
    private void onAlertCancelled() {
        sessionController.leave();
        finish();
    }

    /**
     * Forwards the session id, the resolved conference name, and the back and abort intents to
     * VideoActivity in a new task. It then finishes so back does not return here.
     */
    private void goToVideo(String name) {
        Locator.locate(Crossroad.class)
                .from(this)
                .toActivity(VideoActivity.class)
                .withExtra("conference_session_id", getIntent().getStringExtra("conference_session_id"))
                .withExtra("conference_session_name", name)
                .withExtra("extra_back_intent", (android.os.Parcelable) getIntent().getParcelableExtra("extra_back_intent"))
                .withExtra("extra_abort_intent", (android.os.Parcelable) getIntent().getParcelableExtra("extra_abort_intent"))
                .withNewTask()
                .go();
        finish();
    }
}
