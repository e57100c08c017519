/*
 * Hosts a live video conference screen: it checks the launch extras, starts a foreground service
 * and links itself to the session and WebRTC controllers that Locator supplies. Session state
 * callbacks drive a progress overlay, recovery dialogs and the return to the home or login screen.
 * Model changes pick a demonstration Mode, and doChangeMode swaps the single tagged content
 * fragment to match. Chat, description, settings and statistics panels are shown one at a time.
 * Media listeners are attached in onStart and released in onStop or on leaving, and a proximity
 * wake lock can turn the screen off during calls.
 */
package com.lanneria.android.client.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.notifications.EventNotificationController;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.model.video.VideoLayout;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.service.VideoForegroundService;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.media.dto.EventStyleDTO;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.ui.fragment.video.SessionStopController;
import com.lanneria.android.client.ui.fragment.video.VideoConferenceDescriptionFragment;
import com.lanneria.android.client.ui.fragment.video.VideoSettingsFragment;
import com.lanneria.android.client.ui.fragment.video.VideoStatisticsFragment;
import com.lanneria.android.client.ui.fragment.video.VideoWindowFragment;
import com.lanneria.android.client.ui.fragment.video.chat.ChatFragment;
import com.lanneria.android.client.ui.fragment.video.controls.ChatButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.DescriptionButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.DocumentsListButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.ExternalControls;
import com.lanneria.android.client.ui.fragment.video.controls.ExternalControlsFragment;
import com.lanneria.android.client.ui.fragment.video.controls.ParticipantsButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.StatisticsButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.VideoSettingsButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.WhiteboardButtonController;
import com.lanneria.android.client.ui.fragment.video.documents.IncomingDocumentViewerFragment;
import com.lanneria.android.client.ui.fragment.video.documents.OutgoingDocumentViewerFragment;
import com.lanneria.android.client.ui.fragment.video.notification.EventNotification;
import com.lanneria.android.client.ui.fragment.video.screensharing.ScreenSharingFragment;
import com.lanneria.android.client.ui.fragment.video.videofiledemonstartion.VideoFileDemonstrationFragment;
import com.lanneria.android.client.ui.fragment.video.whiteboard.WhiteboardFragment;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.KeyboardHelper;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.ServiceInformer;
import com.lanneria.android.client.util.Strings;

import java.util.List;

import org.selsalix.Connection;

/**
 * Displays a video conference session.
 * Must be started with {@link #EXTRA_CONFERENCE_SESSION_ID} and
 * {@link #EXTRA_CONFERENCE_SESSION_NAME} extras.
 */
@AnalyticsScreen("video")
public class VideoActivity
        extends NotificationHostActivity
        implements SessionController.Listener,
        SessionController.EventListener,
        GeneralDisplayFragment.Interface,
        ChatButtonController.Interface,
        DescriptionButtonController.Interface,
        DocumentsListButtonController.Interface,
        VideoSettingsButtonController.HostInterface,
        StatisticsButtonController.HostInterface,
        WhiteboardButtonController.OnClickListener,
        SessionStopController.Interface,
        VideoSettingsFragment.HostInterface,
        SensorEventListener {
    /**
     * Request codes are compared against onActivityResult's requestCode, so two codes that share a
     * value cannot be told apart there.
     */
    public static final int REQUEST_DOCUMENTS_PERMISSION_CODE = 1;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 2;
    /**
     * Optional Parcelable Intent extra that goToLoginActivity launches instead of
     * DefaultLoginActivity when the user leaves from the session recovery dialog.
     */
    public static final String EXTRA_ABORT_INTENT = "extra_abort_intent";
    /**
     * Optional Parcelable Intent extra that goHome launches instead of MainActivity.
     */
    public static final String EXTRA_GO_HOME_INTENT = "extra_back_intent";
    /**
     * Required extras: onCreate throws IllegalArgumentException when either key is missing. The
     * values are also forwarded to VideoForegroundService.
     */
    public static final String EXTRA_CONFERENCE_SESSION_ID = "conference_session_id";
    public static final String EXTRA_CONFERENCE_SESSION_NAME = "conference_session_name";
    /* EXTRA */
    private static final String EXTRA_MODE = "extra_mode";
    /**
     * Bundle key for the document being presented, saved so the outgoing viewer can be refilled
     * after the activity is recreated.
     */
    private static final String EXTRA_DOCUMENT = "extra_doc";
    private static final int REQUEST_OPEN_DOCUMENT = 1;
    private static final int PANEL_HIDING_DELAY_MS = 3000;
    /**
     * Width in pixels that the default display must exceed before the HTML info banner is shown on
     * non-phone layouts.
     */
    private static final int MINIMUM_BANNER_WIDTH = 640;
    /* UI */
    private static final String TAG_CONTENT_FRAGMENT = "contentFragment";
    /**
     * Shared controllers come from Locator when the field is initialized, so they exist before
     * onCreate runs.
     */
    private final SessionController sessionController = Locator.locate(SessionController.class);
    private final WebrtcController webrtcController = Locator.locate(WebrtcController.class);
    private final EventNotificationController eventNotificationController =
            Locator.locate(EventNotificationController.class);
    /* Members */
    private Mode mode = Mode.FULLSCREEN_VIDEO;
    /**
     * Document chosen in DocumentActivity. It is kept across restarts through onSaveInstanceState
     * and used to redraw the outgoing viewer when this user is the presenter.
     */
    private DocumentResourceDto documentToPresentAfterRestart;
    /**
     * Title resource set through setTitle(int) before titleView existed. setupActionBar applies it
     * once the custom title view is built.
     */
    private int pendingTitleResourceId;
    /**
     * Guard that makes disableMedia run only once per stop. onStart resets it to false.
     */
    private boolean mediaAlreadyDisabled;
    /* Fragments */
    @Nullable
    private VideoSettingsFragment mVideoSettingsFragment;
    @Nullable
    private VideoStatisticsFragment mVideoStatisticsFragment;
    @Nullable
    private ChatFragment mChatFragment;
    @Nullable
    private VideoConferenceDescriptionFragment mDescriptionFragment;
    /* Dialogs */
    private Dialog confirmDialog;
    /**
     * Both recovery dialogs are non-null only while shown. showBillingConnectionLimitDialog and
     * the show methods use the null check to avoid stacking duplicates.
     */
    private Dialog manualSessionRecoveringDialog;
    private Dialog manualVideoRecoveringDialog;
    /**
     * TextView inside the custom action bar view. While it is null, setTitle(int) defers the title
     * instead of setting it.
     */
    private TextView titleView;
    /**
     * Handler with no looper argument, so it is bound to the thread that creates the activity, the
     * main thread. cancelPanelHiding clears every callback queued on it.
     */
    private final Handler uiHandler = new Handler();
    private final KeyboardHelper keyboardHelper = new KeyboardHelper();
    @Nullable
    private ExternalControlsFragment mExternalControlsFragment;
    private final ParticipantsButtonController participantsButtonController = new ParticipantsButtonController();
    private final ChatButtonController chatButtonController = new ChatButtonController(this);
    private View viewParticipantsButton;
    /**
     * One listener instance is added to the subscribe, publish and content connections. Because it
     * is the same instance, disableMedia(true) can remove it from each one.
     */
    private final ConnectionControllerListener mConnectionControllerListener = new ConnectionControllerListener();
    /**
     * Last media state token from extractMediaStateToken. onModelChanged only reacts when the
     * newly computed token differs from this one.
     */
    private String mediaStateToken;
    @Nullable
    private OutgoingDocumentViewerFragment mOutgoingDocumentViewerFragment;
    private PowerManager.WakeLock mProximityWakelock;
    /**
     * Set in onStop when the activity stops because the proximity wake lock turned the screen off.
     * In that case the listeners stay attached, and onStart skips attaching them again.
     */
    private boolean mIsLockedByProximity;
    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    private HexagonLoadingView loadingView;
    private ProgressContainerView progressContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, otherwise
        // the framework rejects the request. The overlay mode lets the transparent action bar
        // float over the video.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_window);
        setupActionBar();
        makeActionBarTransparent(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mExternalControlsFragment = (ExternalControlsFragment) fragmentManager.findFragmentById(R.id.fragmentExternalControls);
        mDescriptionFragment = (VideoConferenceDescriptionFragment) fragmentManager.findFragmentById(R.id.fragmentVideoDescription);
        mVideoSettingsFragment = (VideoSettingsFragment) fragmentManager.findFragmentById(R.id.fragmentVideoSettings);
        mVideoStatisticsFragment = (VideoStatisticsFragment) fragmentManager.findFragmentById(R.id.fragmentStatistics);
        mChatFragment = (ChatFragment) fragmentManager.findFragmentById(R.id.fragmentChat);

        // On a fresh launch the mode is FULLSCREEN_VIDEO. After recreation both the mode and the
        // pending document come back from the Bundle.
        if (savedInstanceState == null) {
            mode = Mode.FULLSCREEN_VIDEO;
        } else {
            documentToPresentAfterRestart = (DocumentResourceDto) savedInstanceState.getSerializable(EXTRA_DOCUMENT);
            mode = Mode.values()[savedInstanceState.getInt(EXTRA_MODE, 0)];
        }
        // mode already equals the target here, so doChangeMode adds no fragment; a restored
        // content fragment stays as the fragment manager recreated it. Only the action bar and
        // banner are refreshed.
        doChangeMode(mode, false);
        patchChatPadding();

        loadingView = new HexagonLoadingView(this);
        progressContainerView = (ProgressContainerView) findViewById(R.id.containerProgress);
        progressContainerView.setCustomProgressView(loadingView);
        progressContainerView.setShowProgressInFront(true);

        // All four conditions send control to the diagnostic throw: no intent, no extras, or
        // either required key missing.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey(EXTRA_CONFERENCE_SESSION_ID) ||
                !getIntent().getExtras().containsKey(EXTRA_CONFERENCE_SESSION_NAME)) {
            // Every diagnostic field starts as "undefined" and is overwritten only when its source
            // is available, so the exception text is built even if credentials or the model are
            // missing.
            String server = "undefined";
            String profileId = "undefined";
            String sessionId = "undefined";
            String sessionName = "undefined";

            String ticketId = "undefined";
            String ticketType = "undefined";

            if (getIntent() != null && getIntent().getExtras() != null) {
                sessionName = getIntent().getExtras().getString(EXTRA_CONFERENCE_SESSION_NAME);
                sessionId = getIntent().getExtras().getString(EXTRA_CONFERENCE_SESSION_ID);
            }
            // An ApiException from the credential lookup is only logged. The fields read before
            // the failure keep their values and the rest stay "undefined".
            try {
                ApiCredentials apiCredentials = Locator.locate(Api.class).getCredentials();
                server = apiCredentials.getServer();
                ticketId = apiCredentials.getTicketId();
                if (apiCredentials.getTicketSource() != null) {
                    ticketType = apiCredentials.getTicketSource().name();
                }
                SessionModel sessionModel = Locator.locate(SessionController.class).getModel();
                if (sessionModel != null && sessionModel.getUserParticipant() != null && sessionModel.getUserParticipant().getProfileId() != null) {
                    profileId = sessionModel.getUserParticipant().getProfileId().mId;
                }
            } catch (ApiException e) {
                Debug.log(e);
            }
            String crashData = String.format("Server: %s, ProfileId: %s, SessionId: %s, SessionName: %s, TicketId: %s, TicketSource: %s", server,
                    profileId, sessionId, sessionName, ticketId, ticketType);

            // The activity cannot run without a session id and name, so startup fails fast with
            // the gathered context and the current MindCalendar time in the message.
            throw new IllegalArgumentException(
                    "Caller must provide EXTRA_CONFERENCE_SESSION_ID and EXTRA_CONFERENCE_SESSION_NAME extras, CrashData: " +
                            crashData + ", " + MindCalendar.now().toString());
        } else {
            Bundle extras = getIntent().getExtras();
            String title = extras.getString(EXTRA_CONFERENCE_SESSION_NAME);
            String conferenceSessionId = extras.getString(EXTRA_CONFERENCE_SESSION_ID);
            // The foreground service is started as soon as the extras are known, before any media
            // is attached in onStart.
            startForegroundService(title, conferenceSessionId);

            assert conferenceSessionId != null;
            participantsButtonController.attachActivity(this);

            ServiceInformer serviceInformer = new ServiceInformer(this, Locator.locate(Api.class));
            serviceInformer.showAlertsAboutAppUpdate();
            serviceInformer.showAlertsAboutLicenseOrMaintenance();

            // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while held. onSensorChanged
            // acquires and releases it from proximity readings, and onStop checks it to tell a
            // proximity screen-off apart from a real stop.
            mProximityWakelock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getClass().getSimpleName());
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the wake lock if it is still held and dismisses any dialog still
        // showing, so none remains attached to a destroyed window.
        participantsButtonController.detachActivity();
        if (mProximityWakelock != null && mProximityWakelock.isHeld()) {
            mProximityWakelock.release();
        }
        if (manualSessionRecoveringDialog != null && manualSessionRecoveringDialog.isShowing()) {
            manualSessionRecoveringDialog.dismiss();
            manualSessionRecoveringDialog = null;
        }
        if (manualVideoRecoveringDialog != null && manualVideoRecoveringDialog.isShowing()) {
            manualVideoRecoveringDialog.dismiss();
            manualVideoRecoveringDialog = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped after a proximity stop, because onStop left the listeners attached in that case.
        // Calling the two callbacks by hand makes the UI reflect the current session state and
        // model at once.
        if (!mIsLockedByProximity) {
            mediaAlreadyDisabled = false;
            sessionController.addListener(this);
            sessionController.addEventListener(this);
            webrtcController.getSubscribeConnection().addListener(mConnectionControllerListener);
            webrtcController.getPublishConnection().addListener(mConnectionControllerListener);
            webrtcController.getContentConnection().addListener(mConnectionControllerListener);

            onSessionStateChanged(sessionController, null);
            // A changesMask of -1 has every bit set, so onModelChanged's bit 0 test passes and the
            // media state is always checked.
            onModelChanged(sessionController.getModel(), -1);

            keyboardHelper.attach(this);
            addParticipantsExternalControl();
            View chatButton = View.inflate(this, R.layout.view_chat_button_fs, null);
            chatButtonController.attachButton(chatButton);
            // Phones use priorities 0 and 1 for the participants and chat buttons, other layouts 4
            // and 5.
            addControlView(ExternalControls.Container.CONTROLS, isPhone() ? 1 : 5, chatButton);

            SessionModel sessionModel = sessionController.getModel();
            // The branding alert is shown only to the event creator, when branding is enabled and
            // neither an event logo nor a frame logo is set. It is shown at most once per email,
            // tracked by a key in the "userBranding" preferences.
            if (sessionModel != null && sessionController.getModel().getUserParticipant().isEventCreator() &&
                    sessionModel.getMediaRoomInfo().mCurrentSession.mSubscription.mBrandingEnabled &&
                    sessionModel.getMediaRoomInfo().mCurrentSession.mEventStyle.mEventLogo == null &&
                    sessionModel.getMediaRoomInfo().mCurrentSession.mEventStyle.mFrameLogo == null) {
                final SharedPreferences preferences = getSharedPreferences("userBranding", Context.MODE_PRIVATE);
                final String key = "customizeAlertShownFor" + sessionModel.getUserParticipant().getEmail();
                // The flag is written only when OK is pressed, so dismissing the dialog another
                // way leaves it to appear again on the next start.
                if (!preferences.getBoolean(key, false)) {
                    confirmDialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.userBrandingCustomizeAlert)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean(key, true);
                                    editor.apply();
                                }
                            })
                            .show();
                }
            }
        }
        // These resets run on every start, including after a proximity stop, so the renderer and
        // capture come back whichever branch ran above.
        mIsLockedByProximity = false;
        mediaAlreadyDisabled = false;
        webrtcController.getSubscribeConnection().enableVideoRenderer(true);

        Settings settings = Locator.locate(Settings.class);
        // Camera capture is turned back on unless the stored quality is AUDIO_ONLY.
        webrtcController.getPublishConnection().enableVideoCapture(settings.getVideoQuality() == VideoQuality.AUDIO_ONLY ? false : true);
    }

    @Override
    protected void onStop() {
        // When the proximity wake lock is held (or was never created), the stop is treated as a
        // screen-off during a call. Media is paused but the listeners and controls stay attached.
        // Otherwise everything added in onStart is removed.
        if (mProximityWakelock == null || mProximityWakelock.isHeld()) {
            mIsLockedByProximity = true;
            disableMedia(false);
        } else {
            sessionController.removeListener(this);
            sessionController.removeEventListener(this);

            disableMedia(true);

            keyboardHelper.detach();
            removeParticipantsExternalControl();
            chatButtonController.detachAllButtons();
            removeControlView(ExternalControls.Container.CONTROLS, findViewById(R.id.buttonShowChat));
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listener is active only between onResume and onPause. Outside that window the
        // proximity wake lock is not toggled.
        mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this, mProximitySensor);
    }

    private void addParticipantsExternalControl() {
        viewParticipantsButton = View.inflate(this, R.layout.view_participants_button_fs, null);
        participantsButtonController.attachButton(viewParticipantsButton);
        // The inflated view is kept in viewParticipantsButton so removeParticipantsExternalControl
        // can remove the same instance later.
        addControlView(ExternalControls.Container.CONTROLS, isPhone() ? 0 : 4, viewParticipantsButton);
    }

    private void removeParticipantsExternalControl() {
        participantsButtonController.detachAllButtons();
        removeControlView(ExternalControls.Container.CONTROLS, viewParticipantsButton);
    }

    private void startForegroundService(String title, String conferenceSessionId) {
        // The action string tells VideoForegroundService to enter the foreground. goBackwards
        // sends the matching LEAVE_FOREGROUND action.
        Intent serviceIntent = new Intent("com.lanneria.android.client.action.BE_FOREGROUND", null, this, VideoForegroundService.class);
        serviceIntent.putExtra(EXTRA_CONFERENCE_SESSION_NAME, title);
        serviceIntent.putExtra(EXTRA_CONFERENCE_SESSION_ID, conferenceSessionId);
        startService(serviceIntent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the screen on for the whole time the window is attached, not only while video is
        // playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops rendering incoming video and, unless the activity is being recreated for a
     * configuration change, stops camera capture. removeListeners also detaches the connection
     * listener. Calls after the first one do nothing until onStart clears mediaAlreadyDisabled.
     */
    private void disableMedia(boolean removeListeners) {
        if (!mediaAlreadyDisabled) {
            mediaAlreadyDisabled = true;
            if (removeListeners) {
                webrtcController.getSubscribeConnection().removeListener(mConnectionControllerListener);
                webrtcController.getPublishConnection().removeListener(mConnectionControllerListener);
                webrtcController.getContentConnection().removeListener(mConnectionControllerListener);
            }

            webrtcController.getSubscribeConnection().enableVideoRenderer(false);
            // Disable capture when we are stopping but not orientation changing
            if (!isChangingConfigurations()) {
                webrtcController.getPublishConnection().enableVideoCapture(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is saved as an ordinal and restored with Mode.values()[...], which falls back
        // to index 0 (FULLSCREEN_VIDEO) when the key is missing.
        outState.putInt(EXTRA_MODE, mode.ordinal());

        if (documentToPresentAfterRestart != null) {
            outState.putSerializable(EXTRA_DOCUMENT, documentToPresentAfterRestart);
        }
    }

    /**
     * Builds a new custom title view on each call, which includes every doChangeMode. titleView
     * therefore always points at the view currently in the action bar.
     */
    private void setupActionBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customTitleView = inflater.inflate(R.layout.view_video_activity_action_bar, null);
        titleView = (TextView) customTitleView.findViewById(R.id.textTitle);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setCustomView(customTitleView, layoutParams);

            // On API 21 and above the custom view's parent is cast to a Toolbar and its content
            // insets are cleared, so the title view can span the full bar width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Toolbar parent=(Toolbar) customTitleView.getParent();
                parent.setContentInsetsAbsolute(0,0);
            }
        }
        // A deferred resource title wins over the session name from the intent.
        if (pendingTitleResourceId != 0) {
            setTitle(pendingTitleResourceId);
        } else if (getIntent().hasExtra(EXTRA_CONFERENCE_SESSION_NAME)) {
            setTitle(getIntent().getStringExtra(EXTRA_CONFERENCE_SESSION_NAME));
        }

        // The leave button follows the same confirmation path as the Up button and the back key.
        TextView backButton = (TextView) customTitleView.findViewById(R.id.leaveEventButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.this.goBackToLists();
            }
        });
    }

    @Override
    public void showDialogFragment(String token, DialogFragment dialogFragment) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void onBackPressed() {
        if (mChatFragment != null && mChatFragment.isShown()) {
            mChatFragment.show(false, true);
            mChatFragment.onBackPressed();
        } else if (mDescriptionFragment != null && mDescriptionFragment.isShown()) {
            mDescriptionFragment.show(false, true);
        } else if (mVideoSettingsFragment != null && mVideoSettingsFragment.isShown()) {
            mVideoSettingsFragment.show(false, true);
        } else if (mVideoStatisticsFragment != null && mVideoStatisticsFragment.isShown()) {
            mVideoStatisticsFragment.show(false, true);
        } else {
            if (goBackToLists()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void setTitle(int titleResourceId) {
        if (titleView != null) {
            setTitle(getString(titleResourceId));
        } else {
            pendingTitleResourceId = titleResourceId;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The listener is removed before leave() so this activity gets no state callback caused by its
     * own departure.
     */
    private void finishSession() {
        sessionController.removeListener(this);
        sessionController.leave();
    }

    /**
     * A messageResId of 0 or less shows no toast, which is how callers ask for a silent return.
     * For room conferences the home intent carries extra_required_fragment set to "rooms".
     */
    private void goHome(@StringRes int messageResId) {
        Intent backIntent = getIntent().getParcelableExtra(EXTRA_GO_HOME_INTENT);
        if (backIntent == null) {
            backIntent = new Intent(this, MainActivity.class);
        }
        SessionModel model = sessionController.getModel();
        if (model != null && model.getConference().isRoom()) {
            backIntent.putExtra("extra_required_fragment", "rooms");
        }
        if (messageResId > 0) {
            Toast.makeText(this, getString(messageResId), Toast.LENGTH_LONG).show();
        }
        goBackwards(backIntent);
    }

    private void goToLoginActivity() {
        Intent abortIntent = getIntent().getParcelableExtra(EXTRA_ABORT_INTENT);
        if (abortIntent == null) {
            abortIntent = new Intent(this, DefaultLoginActivity.class);
        }

        goBackwards(abortIntent);
    }

    /**
     * Every exit path passes through here, so the foreground service is always told to leave the
     * foreground. NEW_TASK together with CLEAR_TASK clears the current task, which removes this
     * activity from the back stack.
     */
    private void goBackwards(Intent intent) {
         /* Tell the foreground service to leave the foreground */
        Intent serviceIntent = new Intent("com.lanneria.android.client.action.LEAVE_FOREGROUND", null, this, VideoForegroundService.class);
        startService(serviceIntent);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBackToLists();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    /**
     * Leaving disables media with listener removal, navigates home without a toast, then leaves
     * the session. Returns true only when it left right away. When confirmation is on it returns
     * false and acts later, if the user taps yes.
     */
    public boolean goBackToLists() {
        final Runnable goBackRunnable = new Runnable() {
            @Override
            public void run() {
                disableMedia(true);
                goHome(0);
                finishSession();
            }
        };

        Settings settings = Locator.locate(Settings.class);
        boolean isHandled = false;
        if (settings.isConfirmEventLeaving()) {
            confirmDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.leaveSessionConfirmText)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            goBackRunnable.run();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .setCancelable(true)
                    .show();
        } else {
            isHandled = true;
            goBackRunnable.run();
        }
        return isHandled;
    }

    @Override
    public void askForSessionStop() {
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sessionStopping)
                .setMessage(R.string.sessionStoppingMsg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goHome(R.string.eventStopped);
                        webrtcController.getPublishConnection().stop();
                        webrtcController.getSubscribeConnection().stop();
                        webrtcController.getContentConnection().stop();
                        sessionController.removeListener(VideoActivity.this);
                        sessionController.stop();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onSessionStateChanged(SessionController controller, Object reason) {
        // Reacts to the controller's current state rather than to the reason alone. INTERMEDIATE
        // and RECOVERING_AUTO show the progress overlay (the latter with rejoin text), and the
        // manual recovery states hide it and show the recovery dialog.
        switch (controller.getStateType()) {
            case INTERMEDIATE:
                loadingView.setText(null);
                progressContainerView.setProgress(true);
                hideManualRecoveringDialogs();
                break;
            case RECOVERING_AUTO:
                loadingView.setText(R.string.rejoiningEvent);
                progressContainerView.setProgress(true);
                hideManualRecoveringDialogs();
                break;
            case IDLE:
                // For credentials other than DEMO_ROOM, reaching IDLE sends the user home.
                if (Locator.locate(Api.class).getCredentialsType() != Api.CredentialsType.DEMO_ROOM){
                    int messageId = 0;
                    // The toast message is chosen from the Comet reason. If several
                    // conferenceSessionFinishedEvent messages are present, the last one decides.
                    // CONFERENCE_FINISHED maps to eventStopped, and any other
                    // leaveConferenceReason maps to conferenceStillActive. Without such a message
                    // messageId stays 0 and goHome shows no toast.
                    if (reason instanceof Comet) {
                        Comet comet = (Comet)reason;
                        if (comet.getMessages() != null && comet.getMessages().size() > 0) {
                            List<Comet.Message> messages = comet.getMessages();
                            for (Comet.Message message : messages) {
                                if ("conferenceSessionFinishedEvent".equals(message.getName())) {
                                    String leaveConferenceReasonEnum = message.getPayload().node("leaveConferenceReason").value();
                                    if ("CONFERENCE_FINISHED".equals(leaveConferenceReasonEnum)) {
                                        messageId = R.string.eventStopped;
                                    } else {
                                        messageId = R.string.conferenceStillActive;
                                    }
                                }
                            }
                        }
                    }
                    // isActive is inherited state. The activity navigates home only while it is
                    // true.
                    if (isActive) {
                        goHome(messageId);
                    }
                }
                break;
            case RECOVERING_MANUAL:
                progressContainerView.setProgress(false);
                showSessionManualRecoveringDialog(reason);
                break;
            case RECOVERING_NO_INTERNETS:
                progressContainerView.setProgress(false);
                // Losing network connectivity reuses the session recovery dialog, with a fixed
                // message passed as a String.
                showSessionManualRecoveringDialog(getString(R.string.networkConnectionLost));
                break;
            default:
                hideManualRecoveringDialogs();
                progressContainerView.setProgress(false);
                break;
        }

        // Any state other than ACTIVE dismisses a pending confirmation (leave, stop, branding or
        // billing dialog), since that confirmation may no longer apply.
        if (controller.getStateType() != SessionController.State.ACTIVE && confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onSessionEventOccurred(SessionController controller, SessionController.Event event, Object param) {
        switch (event) {
            case CONNECTION_COUNT_BILLING_RESTRICTION_ENGAGED:
                showBillingConnectionLimitDialog();
                break;
        }
    }


    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        // The model is handled only when bit 0 of changesMask is set. onStart passes -1 so the
        // check always runs on start.
        if (model != null && (changesMask & 1) > 0) {
            // Let's see if switching to another demonstration mode is possible.
            MediaRoomState.Value mediaState = model.getMediaRoomInfo().mCurrentRoomState.mValue;

            String newStateToken = extractMediaStateToken(model);
            // Comparing tokens filters out model updates that do not change the room state or the
            // presenter. For example "WHITEBOARD_DEMONSTRATION:7" arriving twice runs this block
            // only once.
            if (!newStateToken.equals(mediaStateToken)) {
                mediaStateToken = newStateToken;

                // The user counts as the presenter when a presentation exists and its owner id
                // equals the user participant's id.
                boolean thisIsMyDemonstration = model.getMediaRoomInfo().mPresentation != null
                        && model.getUserParticipant().getId().equals(model.getMediaRoomInfo().mPresentation.mOwnerId.mId);
                if (!thisIsMyDemonstration) {
                    // I'm a watching user.
                    Mode newMode = selectModeForDemonstrationView(mediaState);

                    // A watcher's view switches unless an attached outgoing document viewer
                    // reports that it cannot be interrupted. A viewer that is null or not added
                    // never blocks.
                    boolean canInterrupt = mOutgoingDocumentViewerFragment == null || !mOutgoingDocumentViewerFragment.isAdded()
                            || mOutgoingDocumentViewerFragment.canInterrupt();
                    boolean canInterruptWhiteboard = true;
                    if (canInterrupt && canInterruptWhiteboard && newMode != mode) {
                        doChangeMode(newMode, true);
                    }
                } else {
                    // I'm presenting something but need to redraw it (for orientation change, etc).
                    if (mediaState == MediaRoomState.Value.DOCUMENT_DEMONSTRATION && mode != Mode.OUTGOING_DOCUMENT) {
                        if (documentToPresentAfterRestart != null) {
                            doChangeMode(Mode.OUTGOING_DOCUMENT, true);
                            if (mOutgoingDocumentViewerFragment != null) {
                                mOutgoingDocumentViewerFragment.setDocument(documentToPresentAfterRestart);
                                mOutgoingDocumentViewerFragment.notifyDemonstratingNow();
                            }
                        }
                    }
                }
            }
        }
        // Runs on every model change, even ignored ones, so menu items can reflect the latest
        // model.
        invalidateOptionsMenu();
    }

    /**
     * Maps each demonstration room state to the Mode that shows it. Any other state, including no
     * demonstration, maps to FULLSCREEN_VIDEO.
     */
    private Mode selectModeForDemonstrationView(MediaRoomState.Value state) {
        Mode mode;
        switch (state) {
            case DOCUMENT_DEMONSTRATION:
                mode = Mode.INCOMING_DOCUMENT;
                break;
            case WHITEBOARD_DEMONSTRATION:
                mode = Mode.WHITEBOARD;
                break;
            case SCREENSHARE_DEMONSTRATION:
                mode = Mode.SCREEN_SHARING;
                break;
            case VIDEOFILE_DEMONSTRATION:
                mode = Mode.VIDEOFILE_DEMONSTRATION;
                break;
            default:
                mode = Mode.FULLSCREEN_VIDEO;
                break;
        }
        return mode;
    }

    /**
     * Switches to the mode that matches the room state. When there is no model or the mode already
     * matches, it falls back to FULLSCREEN_VIDEO, which only resets the video window state if that
     * is already the current mode.
     */
    public void goToAppropriateMode() {
        SessionModel model = sessionController.getModel();
        if (model != null) {
            Mode newMode = selectModeForDemonstrationView(model.getMediaRoomInfo().mCurrentRoomState.mValue);
            if (newMode != mode) {
                doChangeMode(newMode, true);
                return;
            }
        }
        doChangeMode(Mode.FULLSCREEN_VIDEO, true);
    }

    private void showBillingConnectionLimitDialog() {
        if (!isFinishing()) {
            // The billing message is not shown while the session recovery dialog is up. It is
            // stored in confirmDialog so the next non-ACTIVE state dismisses it.
            if (manualSessionRecoveringDialog == null) {
                confirmDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.connectionLimitText)
                        .setNeutralButton(R.string.ok, null)
                        .show();
            }
        }
    }

    private void showVideoManualRecoveringDialog() {
        if (!isFinishing()) {
            if (manualVideoRecoveringDialog == null) {
                // Retry only restarts connections that are not running. Cancel just closes the
                // dialog.
                manualVideoRecoveringDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.connectionError)
                        .setMessage(R.string.serverUnavailable)
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webrtcController.getSubscribeConnection().restartIfNotRunning();
                                webrtcController.getPublishConnection().restartIfNotRunning();
                                webrtcController.getContentConnection().restartIfNotRunning();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                // The field is cleared only if it still refers to this dialog, so a dismiss
                // arriving late cannot null out a newer dialog.
                manualVideoRecoveringDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (manualVideoRecoveringDialog == dialog) {
                            manualVideoRecoveringDialog = null;
                        }
                    }
                });
                manualVideoRecoveringDialog.show();
            }
        }
    }

    /**
     * params chooses the message. An ApiException whose ApiError has level 4 supplies its
     * localized message and its own retry flag. A String is used as the message. Anything else
     * gets the generic join error with retry allowed.
     */
    private void showSessionManualRecoveringDialog(Object params) {
        String errorMessage = getString(R.string.eventJoinError);
        boolean isRetry = true;

        if (params instanceof ApiException) {
            ApiException e = (ApiException) params;
            ApiError apiError = e.getApiError();
            if (apiError != null && apiError.getLevel() == 4) {
                errorMessage = getString(apiError.getLocalizedMessageResourceId());
                isRetry = apiError.isRetryPossible();
            }
        } else if (params instanceof String) {
            errorMessage = (String) params;
        }
        if (!isFinishing()) {
            if (manualSessionRecoveringDialog == null) {
                // The video dialog is closed first, so the session dialog is the only recovery
                // dialog on screen.
                hideVideoManualRecoveringDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage(errorMessage)
                        .setNegativeButton(R.string.leaveSession, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishSession();

                                VideoActivity.this.goToLoginActivity();
                            }
                        })
                        .setCancelable(false);
                if (isRetry) {
                    builder.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sessionController.join(null);
                        }
                    });
                }
                manualSessionRecoveringDialog = builder.create();
                manualSessionRecoveringDialog.show();
            }
        }
    }

    private void hideManualRecoveringDialogs() {
        // Dialogs are dismissed and cleared only while the activity is not finishing. onDestroy
        // handles dismissal during teardown.
        if (!isFinishing()) {
            if (manualSessionRecoveringDialog != null && manualSessionRecoveringDialog.isShowing()) {
                manualSessionRecoveringDialog.dismiss();
                manualSessionRecoveringDialog = null;
            }
        }
        hideVideoManualRecoveringDialog();
    }

    private void hideVideoManualRecoveringDialog() {
        if (!isFinishing()) {
            if (manualVideoRecoveringDialog != null && manualVideoRecoveringDialog.isShowing()) {
                manualVideoRecoveringDialog.dismiss();
                manualVideoRecoveringDialog = null;
            }
        }
    }

    /**
     * Replaces the content fragment only when the target differs from the current mode.
     * FULLSCREEN_VIDEO adds no fragment, which leaves the video window visible. The action bar is
     * rebuilt and the banner re-evaluated on every call.
     */
    public void doChangeMode(Mode changeTo, boolean resetUserVideoParams) {
        Crashlytics.log("VideoActivity is trying to change mode to " + changeTo.toString());
        setupActionBar();
        makeActionBarTransparent(true);
        Fragment contentFragment;
        if (mode != changeTo) {
            // While finishing, mode is left unchanged and no fragment transaction is made.
            if (!isFinishing()) {
                contentFragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_FRAGMENT);
                if (contentFragment != null) {
                    // commitAllowingStateLoss lets mode changes from model callbacks go through
                    // even after state has been saved, at the cost of losing that transaction if
                    // the activity is recreated.
                    getSupportFragmentManager().beginTransaction().remove(contentFragment).commitAllowingStateLoss();
                }
                mode = changeTo;
                switch (mode) {
                    case SCREEN_SHARING:
                        contentFragment = new ScreenSharingFragment();
                        break;
                    case INCOMING_DOCUMENT:
                        contentFragment = new IncomingDocumentViewerFragment();
                        break;
                    case OUTGOING_DOCUMENT:
                        contentFragment = new OutgoingDocumentViewerFragment();
                        break;
                    case WHITEBOARD:
                        contentFragment = new WhiteboardFragment();
                        break;
                    case VIDEOFILE_DEMONSTRATION:
                        contentFragment = new VideoFileDemonstrationFragment();
                        break;
                    default:
                        contentFragment = null;
                        break;
                }
                if (contentFragment != null) {
                    // The reference is kept only for an outgoing document fragment and is set to
                    // null for other new fragments. onModelChanged and onActivityResult use it to
                    // pass the document in.
                    mOutgoingDocumentViewerFragment = (contentFragment instanceof OutgoingDocumentViewerFragment) ? ((OutgoingDocumentViewerFragment) contentFragment) : null;
                    getSupportFragmentManager().beginTransaction().add(R.id.contentFragmentContainer, contentFragment, TAG_CONTENT_FRAGMENT).commitAllowingStateLoss();
                    // Executing at once means the new fragment is attached before this method
                    // returns, so callers such as onActivityResult can call setDocument on it
                    // right after.
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        }

        // resetUserVideoParams asks the video window fragment to reset its state. onCreate passes
        // false so a restore keeps it.
        if (resetUserVideoParams) {
            VideoWindowFragment videoWindowFragment = (VideoWindowFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentVideoWindow);
            if (videoWindowFragment != null) {
                videoWindowFragment.resetState();
            }
        }

        WebView bannerContainer = (WebView) findViewById(R.id.bannerContainer);
        // The banner is hidden first and shown again only on non-phone layouts wider than
        // MINIMUM_BANNER_WIDTH, with the info block enabled and non-empty content. A 600 px wide
        // tablet, for example, never shows it.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);

            if (!isPhone()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (metrics.widthPixels > MINIMUM_BANNER_WIDTH) {
                    SessionModel model = sessionController.getModel();
                    if (model != null) {
                        EventStyleDTO eventStyle = model.getMediaRoomInfo().mCurrentSession.mEventStyle;
                        if (eventStyle.mUseInfoBlock && Strings.isNotNullOrEmpty(eventStyle.mInfoBlockContent)) {
                            // The prepended style zeroes the body margin and padding so the HTML
                            // fills the WebView edge to edge.
                            String content = "<style>body {margin: 0; padding: 0}</style>";
                            content += eventStyle.mInfoBlockContent;
                            bannerContainer.setBackgroundColor(Color.BLACK);
                            bannerContainer.loadData(content, "text/html; charset=utf-8", "utf-8");
                            bannerContainer.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * On tablets, sets the right padding of the fullscreen chat container so that the chat lines up
     * with the "Chat" button.
     */
    private void patchChatPadding() {
        // The container's padding depends on the "Chat" button's location. Since both are on
        // the same Activity (= same window), its location can be calculated.
        if (!isPhone()) {
            // The padding is computed on the chat button's next layout pass, and the listener
            // removes itself so it runs once. For a 1280 px window, a button at x=1100 that is 80
            // px wide, and a 10 px background padding, the right padding is 1280 - 1100 - 40 - 10
            // = 130.
            if (mChatFragment != null) {
                final View anchor = findViewById(R.id.buttonShowChat);
                if (anchor != null) {
                    anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);

                            View chatContainer = findViewById(R.id.containerFullscreenChat);
                            Rect r = new Rect();
                            v.getGlobalVisibleRect(r);

                            // Get the location.
                            int anchorScreenX = r.left;
                            int anchorWidth = r.width();
                            int chatImagePadding = getResources().getDimensionPixelSize(R.dimen.chatBackgroundPadding);
                            int windowWidth = getWindow().getDecorView().getWidth();
                            int rightPadding = windowWidth - anchorScreenX - anchorWidth / 2 - chatImagePadding;
                            int leftPadding = getResources().getDimensionPixelSize(R.dimen.fullscreenChatPaddingLeft);
                            chatContainer.setPadding(leftPadding, chatContainer.getPaddingTop(), rightPadding, chatContainer.getPaddingBottom());
                        }
                    });
                    // requestLayout forces a layout pass so the one-shot listener fires even if
                    // the button is already laid out.
                    anchor.requestLayout();
                }
            }
        }
    }

    private boolean isPhone() {
        // Comes from a boolean resource, so the phone/tablet split follows the resource qualifiers
        // rather than a runtime size check.
        return getResources().getBoolean(R.bool.isPhone);
    }

    private void makeActionBarTransparent(boolean transparent) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            Drawable bg = ContextCompat.getDrawable(this, R.drawable.action_bar_bg);
            assert bg != null;
            // true selects the transparent background drawable, false the opaque one.
            if (transparent) {
                bg = ContextCompat.getDrawable(this, R.drawable.action_bar_bg_transparent);
            }
            actionBar.setBackgroundDrawable(bg);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            invalidateOptionsMenu();
        }
    }

    @Override
    public void showNotification(Intent intent) {
        // For notification id 4, a notification carrying this activity's own session id is
        // dropped. Every other notification goes to the base class.
        int id = intent.getIntExtra("EXTRA_NOTIFICATION_ID", -1);
        if (4 == id) {
            String thisId = Strings.indemnify(getIntent().getStringExtra(EXTRA_CONFERENCE_SESSION_ID));
            if (thisId.equals(intent.getStringExtra("EXTRA_NOTIFICATION_SESSION_ID"))) {
                // Skip the notification about the conference this activity is showing.
                return;
            }
        }
        super.showNotification(intent);
    }

    @Override
    protected void goToConference(MobileConferenceSessionInfoDTO info) {
        // Joining the new session comes first, then the three WebRTC connections of the current
        // session are stopped.
        sessionController.join(info.mId.mId);
        webrtcController.getPublishConnection().stop();
        webrtcController.getSubscribeConnection().stop();
        webrtcController.getContentConnection().stop();
    }

    @Override
    public ExternalControls addControlView(ExternalControls.Container container, int priority, View controlView) {
        if (mExternalControlsFragment != null) {
            mExternalControlsFragment.addControlView(container, priority, controlView);
        }
        return this;
    }

    @Override
    public void removeControlView(ExternalControls.Container container, View controlView) {
        if (mExternalControlsFragment != null) {
            mExternalControlsFragment.removeControlView(container, controlView);
        }
    }

    @Override
    public void hideControls(final boolean isPermanently, boolean animate) {
        if (isPermanently && mDescriptionFragment != null && mDescriptionFragment.isShown()) {
            mDescriptionFragment.show(false, true);
        } else if (isPermanently && mChatFragment != null && mChatFragment.isShown()) {
            mChatFragment.show(false, true);
        } else if (isPermanently && mVideoSettingsFragment != null && mVideoSettingsFragment.isShown()) {
            mVideoSettingsFragment.show(false, true);
        } else if (isPermanently && mVideoStatisticsFragment != null && mVideoStatisticsFragment.isShown()) {
            mVideoStatisticsFragment.show(false, true);
        } else {
            hideControlsAndActionbar(isPermanently, animate);
        }
    }

    /**
     * Closes at most one open panel, in the order chat, description, settings, statistics. Returns
     * true only when no panel was open.
     */
    public boolean hideFloatingFragments() {
        boolean noFragmentsShown = false;
        if (mChatFragment != null && mChatFragment.isShown()) {
            mChatFragment.show(false, true);
        } else if (mDescriptionFragment != null && mDescriptionFragment.isShown()) {
            mDescriptionFragment.show(false, true);
        } else if (mVideoSettingsFragment != null && mVideoSettingsFragment.isShown()) {
            mVideoSettingsFragment.show(false, true);
        } else if (mVideoStatisticsFragment != null && mVideoStatisticsFragment.isShown()) {
            mVideoStatisticsFragment.show(false, true);
        } else {
            noFragmentsShown = true;
        }
        return noFragmentsShown;
    }

    public void cancelPanelHiding() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void hideControlsAndActionbar(boolean isPermanently, boolean animate) {
        if (mExternalControlsFragment != null) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // isPermanently also decides the action bar: true hides it, false shows it.
                if (isPermanently) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
            mExternalControlsFragment.hideControls(isPermanently, animate);
        }
    }

    @Override
    public boolean isControlsHidden() {
        // Controls count as hidden when there is no external controls fragment.
        return mExternalControlsFragment == null || mExternalControlsFragment.isControlsHidden();
    }

    @Override
    public void onToggleChat() {
        if (mChatFragment != null) {
            if (mDescriptionFragment != null && mDescriptionFragment.isShown()) {
                mDescriptionFragment.show(false, true);
            }
            if (mVideoSettingsFragment != null && mVideoSettingsFragment.isShown()) {
                mVideoSettingsFragment.show(false, true);
            }
            if (mVideoStatisticsFragment != null && mVideoStatisticsFragment.isShown()) {
                mVideoStatisticsFragment.show(false, true);
            }
            mChatFragment.show(!mChatFragment.isShown(), true);
        }
    }

    @Override
    public void onToggleDescription() {
        if (mDescriptionFragment != null) {
            if (mChatFragment != null && mChatFragment.isShown()) {
                mChatFragment.show(false, true);
            }
            if (mVideoSettingsFragment != null && mVideoSettingsFragment.isShown()) {
                mVideoSettingsFragment.show(false, true);
            }
            if (mVideoStatisticsFragment != null && mVideoStatisticsFragment.isShown()) {
                mVideoStatisticsFragment.show(false, true);
            }
            mDescriptionFragment.show(!mDescriptionFragment.isShown(), true);
        }
    }

    @Override
    public void onShowVideoSettings() {
        if (mVideoSettingsFragment != null) {
            if (mDescriptionFragment != null && mDescriptionFragment.isShown()) {
                mDescriptionFragment.show(false, true);
            }
            if (mChatFragment != null && mChatFragment.isShown()) {
                mChatFragment.show(false, true);
            }
            if (mVideoStatisticsFragment != null && mVideoStatisticsFragment.isShown()) {
                mVideoStatisticsFragment.show(false, true);
            }
            mVideoSettingsFragment.show(!mVideoSettingsFragment.isShown(), true);
        }
    }

    @Override
    public void onToggleStatistics() {
        if (mVideoStatisticsFragment != null) {
            if (mDescriptionFragment != null && mDescriptionFragment.isShown()) {
                mDescriptionFragment.show(false, true);
            }
            if (mChatFragment != null && mChatFragment.isShown()) {
                mChatFragment.show(false, true);
            }
            if (mVideoSettingsFragment != null && mVideoSettingsFragment.isShown()) {
                mVideoSettingsFragment.show(false, true);
            }
            mVideoStatisticsFragment.show(!mVideoStatisticsFragment.isShown(), true);
        }
    }

    @Override
    public void onOpenDocuments() {
        SessionModel model = sessionController.getModel();
        if (model != null && model.getConference().getRootFolderId() != null) {
            openDocuments(model.getConference().getRootFolderId());
        }
    }

    private void openDocuments(String rootFolderId) {
        // The result comes back to onActivityResult under REQUEST_OPEN_DOCUMENT.
        Locator.locate(Crossroad.class).from(this)
                .toActivity(DocumentActivity.class)
                .withExtra("extra_root_directory_id", rootFolderId)
                .goForResult(REQUEST_OPEN_DOCUMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a RESULT_OK result is handled. Cancelled picks leave the mode unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPEN_DOCUMENT:
                    // Open the outgoing document screen with the chosen document.
                    doChangeMode(Mode.OUTGOING_DOCUMENT, true);

                    if (mOutgoingDocumentViewerFragment != null) {
                        // The chosen document is stored both in the viewer and in
                        // documentToPresentAfterRestart, so it is saved with the instance state
                        // and can be redrawn after recreation.
                        documentToPresentAfterRestart = (DocumentResourceDto) result.getSerializableExtra("extra_document");
                        mOutgoingDocumentViewerFragment.setDocument(documentToPresentAfterRestart);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the state name, followed by ":" and the presenter's id when a presentation exists,
     * for example "DOCUMENT_DEMONSTRATION:42", or "IDLE" without one.
     */
    private String extractMediaStateToken(SessionModel model) {
        String token = model.getMediaRoomInfo().mCurrentRoomState.mValue.name();
        if (model.getMediaRoomInfo().mPresentation != null) {
            token += ":" + model.getMediaRoomInfo().mPresentation.mOwnerId.mId;
        }
        return token;
    }

    @Override
    public void onVideoSettingsChanged(VideoQuality quality, VideoLayout layout) {
        VideoWindowFragment videoWindowFragment = (VideoWindowFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentVideoWindow);
        if (videoWindowFragment != null) {
            videoWindowFragment.updateViews();
        }
        if (quality == VideoQuality.AUDIO_ONLY) {
            eventNotificationController.addNotification(new EventNotification(R.drawable.ic_video_huge_off, getString(R.string.videoQualityAudioOnly), 0, null, false, false, EventNotification.Type.VIDEOQUALITY_AUDIO_ONLY));
        } else {
            eventNotificationController.removeNotification(EventNotification.Type.VIDEOQUALITY_AUDIO_ONLY);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            if (distance > 1.0f && mProximityWakelock != null && mProximityWakelock.isHeld()) {
                mProximityWakelock.release();
            } else if (distance <= 1.0f && mProximityWakelock != null && !mProximityWakelock.isHeld()) {
                mProximityWakelock.acquire();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSwitchToWhiteboard() {
        if (mode != Mode.WHITEBOARD) {
            doChangeMode(Mode.WHITEBOARD, true);
        }
    }

    @Override
    public Mode getVideoActivityMode() {
        return mode;
    }

    @Override
    public void onDemonstrationViewModeChanged() {
        VideoWindowFragment videoWindowFragment = (VideoWindowFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentVideoWindow);
        if (videoWindowFragment != null) {
            videoWindowFragment.resetState();
        }
    }

    /**
     * Only onConnectionControllerEvent does anything. The connection state callbacks are
     * intentionally empty.
     */
    private class ConnectionControllerListener implements ConnectionController.StateListener {
        @Override
        public void onConnectingStarted(ConnectionController controller, boolean isFirst) {
        }

        @Override
        public void onConnected(ConnectionController controller) {
        }

        @Override
        public void onIdleState(ConnectionController controller) {
        }

        @Override
        public void onConnectingFailed(ConnectionController controller, Connection.Error error) {
        }

        @Override
        public void onConnectionControllerEvent(ConnectionController controller, ConnectionController.Event event) {
            switch (event) {
                // An unrecoverable connection error shows the video recovery dialog only while the
                // session is ACTIVE or UPDATE. In other states the session recovery flow already
                // covers it.
                case UNRECOVERABLE_ERROR:
                    switch (sessionController.getStateType()) {
                        case ACTIVE:
                        case UPDATE:
                            showVideoManualRecoveringDialog();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Content shown next to the video. The ordinal is what gets saved in instance state, so new
     * constants should be added at the end.
     */
    public enum Mode {
        FULLSCREEN_VIDEO,
        SCREEN_SHARING,
        VIDEOFILE_DEMONSTRATION,
        INCOMING_DOCUMENT,
        OUTGOING_DOCUMENT,
        WHITEBOARD
    }

}
