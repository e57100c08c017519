/*
 * Shows the details of a conference session reached through a join link and offers the ways to
 * continue from there. Creating the view starts a loader that fetches the session info off the
 * main thread, using the join token and server supplied by the host activity. onLoadFinished hides
 * the spinner and passes the session id to the host. It then runs, in this order, the redirect
 * check, the info-block visibility, the text fields and the button selection. The host must
 * implement Interface, and every user choice or error is forwarded to it rather than handled here.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.DegenerateApi;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.soap.login.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.login.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.TypefaceUtils;

import java.text.DateFormat;
import java.util.Calendar;

public class JoinWithUriFormFragment extends MindFragment implements ActivityCompat.OnRequestPermissionsResultCallback, LoaderManager.LoaderCallbacks<JoinWithUriFormFragment.Interface.EventInfoResult> {
    /**
     * Reduced form of the session state that drives both redirects and button choice. ERROR comes
     * only from getEventType, when no state is known and the failure was recoverable.
     */
    private enum EventType {NO_STARTED, ACTIVE, STOPPED, ERROR}

    /**
     * Matched in onRequestPermissionsResult, so only this fragment's own request re-enters
     * joinAsSid.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 1;
    /**
     * Read from a boolean resource in a static initializer, so it is fixed before any instance
     * exists. It gates the login and enter-app buttons, whether PERSONAL links are served, and
     * whether an active session continues without user input.
     */
    private static final boolean ENABLE_AUTHORIZATION = Locator.locate(Application.class).getResources().getBoolean(R.bool.enableAuthorization);
    /**
     * All three are checked together before an SID join. joinAsSid asks about a rationale for each
     * one in this same order.
     */
    private static final String[] REQUIRED_PERMISSIONS_FOR_JOIN = {
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Set in onAttach and cleared in onDetach. Loader results, click handlers and posted runnables
     * can all run while detached, so every use checks it for null.
     */
    @Nullable
    private Interface anInterface;

    /**
     * This and the other view fields below are cleared in onDestroyView. Each helper that touches
     * them skips nulls, so late calls do nothing.
     */
    @Nullable
    private ProgressContainerView progressContainerView;
    @Nullable
    private View containerInfo;
    @Nullable
    private TextView textName;
    @Nullable
    private TextView textDescription;
    @Nullable
    private TextView textTime;
    @Nullable
    private Button buttonGuest;
    @Nullable
    private Button buttonJoin;
    @Nullable
    private Button buttonEnterApplication;
    @Nullable
    private Button buttonAuthorize;
    @Nullable
    private Button buttonJoinAsSid;

    /**
     * Contract the hosting activity must fulfil. onAttach casts the context to it, so attaching to
     * an activity that does not implement it throws ClassCastException.
     */
    public interface Interface {
        String getJoin();
        String getServer();
        JoinWithUriActivity.JoinType getJoinType();
        boolean isLoggedIn();
        void setConferenceSessionId(@NonNull String confSessionId);
        void skipJoinWithUriFragment();
        void onJoinAsGuestSelected();
        void onJoinAsSidSelected();
        void onJoinWithCurrentCredentialsSelected();
        void onJoinWithOtherCredentialsSelected();
        void onEnterAppSelected();
        void onGoToMainWithError(String errorMessage);
        void showPermissionRationale(String permission, boolean askForPermission);

        /**
         * Loader outcome. A non-null dto means the fetch succeeded. When dto is null,
         * isRecoverable separates a transient failure from a definite one. An ApiException in
         * joinFailReason takes precedence over both in checkEventData.
         */
        class EventInfoResult {
            @Nullable MobileConferenceSessionInfoDTO dto;
            boolean isRecoverable;
            @Nullable Object joinFailReason;

            EventInfoResult(@Nullable MobileConferenceSessionInfoDTO dto, boolean isRecoverable) {
                this.dto = dto;
                this.isRecoverable = isRecoverable;
            }

            private void setError(Object reason) {
                joinFailReason = reason;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Interface fails here, at attach time, rather than later
        // on first use.
        anInterface = (Interface)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        anInterface = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_join_with_uri, container, false);
        assert view != null;

        progressContainerView = (ProgressContainerView)view.findViewById(R.id.containerProgress);
        assert progressContainerView != null;
        progressContainerView.setCustomProgressView(new HexagonLoadingView(getContext()));
        // The spinner is shown as soon as the view exists; onLoadFinished turns it off.
        progressContainerView.setProgress(true, false);

        containerInfo = view.findViewById(R.id.containerEventInfo);
        textName = (TextView)view.findViewById(R.id.textName);
        textDescription = (TextView)view.findViewById(R.id.textDescription);
        textTime = (TextView)view.findViewById(R.id.textTime);

        buttonGuest = (Button)view.findViewById(R.id.buttonLoginAsGuest);
        buttonGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anInterface != null) {
                    anInterface.onJoinAsGuestSelected();
                }
            }
        });

        buttonJoin = (Button)view.findViewById(R.id.buttonJoinEventAsIs);
        buttonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anInterface != null) {
                    anInterface.onJoinWithCurrentCredentialsSelected();
                }
            }
        });

        buttonEnterApplication = (Button)view.findViewById(R.id.buttonGoToLists);
        // Initial visibility only; updateButtons recomputes every button once data arrives.
        buttonEnterApplication.setVisibility(ENABLE_AUTHORIZATION ? View.VISIBLE : View.GONE);
        buttonEnterApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        buttonAuthorize = (Button)view.findViewById(R.id.buttonLogin);
        buttonAuthorize.setVisibility(ENABLE_AUTHORIZATION ? View.VISIBLE : View.GONE);
        buttonAuthorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anInterface != null) {
                    anInterface.onJoinWithOtherCredentialsSelected();
                }
            }
        });

        buttonJoinAsSid = (Button)view.findViewById(R.id.buttonJoinAsSid);
        buttonJoinAsSid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinAsSid();
            }
        });

        // PERSONAL links cannot be served without authorization. The fragment redirects with
        // invalidLink and returns before the loader is started, so no fetch happens.
        if (!ENABLE_AUTHORIZATION && anInterface != null && anInterface.getJoinType() == JoinWithUriActivity.JoinType.PERSONAL) {
            goToMainWithError(getString(R.string.invalidLink));
            return view;
        }

        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager != null) {
            // initLoader reuses an existing loader with id 0. After a configuration change the
            // cached result is redelivered instead of being fetched again.
            loaderManager.initLoader(0, getArguments(), this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes every later helper call skip the dead views.
        progressContainerView = null;
        containerInfo = null;
        textTime = null;
        textDescription = null;
        textName = null;
        buttonAuthorize = null;
        buttonJoinAsSid = null;
        buttonEnterApplication = null;
        buttonJoin = null;
        buttonGuest = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface customTypeface = TypefaceUtils.getCustomTypeface(getContext());
        // Runs after onCreateView has looked up every view. A null typeface or a missing view is
        // skipped inside applyCustomTypeface.
        applyCustomTypeface(customTypeface, textName, textDescription, textTime, buttonGuest, buttonJoin, buttonEnterApplication, buttonAuthorize, buttonJoinAsSid);
    }

    @Override
    public Loader<Interface.EventInfoResult> onCreateLoader(int id, Bundle args) {
        // The token and server come from the host when the loader is created, not from the args
        // bundle.
        return anInterface != null ? new SessionInfoLoader(getContext(), anInterface.getJoin(), anInterface.getServer()) : null;
    }

    @Override
    public void onLoadFinished(Loader<Interface.EventInfoResult> loader, Interface.EventInfoResult data) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(false);
        }

        // The session id goes to the host before any redirect or join callback, so the host
        // already holds it when one of those fires.
        if (anInterface != null && data.dto != null) {
            anInterface.setConferenceSessionId(data.dto.mId.mId);
        }

        // The UI updates below still run on the same result even when checkEventData has just
        // asked the host to leave.
        checkEventData(data);
        updateContainerInfoVisibility(data);
        updateInfoFields(data.dto);
        updateButtons(data);
    }

    @Override
    public void onLoaderReset(Loader<Interface.EventInfoResult> loader) {
    }

    /**
     * Decides in priority order: an ApiException reason first, then a missing dto (recoverable
     * gives couldNotFetchConferenceInfo, otherwise invalidLink), and finally the session state. An
     * ERROR state is left to the buttons and triggers no redirect.
     */
    private void checkEventData(Interface.EventInfoResult data) {
        if (data == null) {
            return;
        }
        if (data.joinFailReason instanceof ApiException) {
            ApiError apiError = ((ApiException) data.joinFailReason).getApiError();
            if (apiError != null) {
                // Uses the ApiError's own localized message when present, and the generic
                // eventJoinError text otherwise.
                goToMainWithError(getString(apiError.getLocalizedMessageResourceId()));
            } else {
                goToMainWithError(getString(R.string.eventJoinError));
            }
        } else if (data.dto == null) {
            // isRecoverable is true only when the loader caught an ApiException that carried no
            // fault.
            if (data.isRecoverable) {
                goToMainWithError(getString(R.string.couldNotFetchConferenceInfo));
            } else {
                goToMainWithError(getString(R.string.invalidLink));
            }
        } else {
            EventType eventType = getEventType(data);
            switch (eventType) {
                case ACTIVE:
                    // Only with authorization disabled does an active session continue on its own.
                    // With it enabled, the user chooses from the buttons.
                    if (!ENABLE_AUTHORIZATION) {
                        // Posting defers the host call until onLoadFinished and the UI updates
                        // after this method have completed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (anInterface != null) {
                                    // PERSONAL needs no case here, because with authorization
                                    // disabled it was already redirected in onCreateView.
                                    switch (anInterface.getJoinType()) {
                                        case TICKET:
                                            skipJoinWithUriFragment();
                                            break;
                                        case SID:
                                            joinAsSid();
                                            break;
                                    }
                                }
                            }
                        });
                    }
                    break;
                case STOPPED:
                    goToMainWithError(getString(R.string.eventStopped));
                    break;
                case NO_STARTED:
                    goToMainWithError(getString(R.string.eventNotStartedYet));
                    break;
            }
        }
    }

    /**
     * Asks the host to join only when all three permissions are held. Otherwise it shows at most
     * one rationale and stops, or requests all three at once when none needs a rationale. For
     * example, with CAMERA granted and RECORD_AUDIO denied once before, the CAMERA check is false
     * and the RECORD_AUDIO check is true. The user then sees the audio rationale and no request is
     * made.
     */
    private void joinAsSid() {
        boolean havePermissions = PermissionUtils.checkPermissions(getContext(), REQUIRED_PERMISSIONS_FOR_JOIN);
        if (havePermissions) {
            if (anInterface != null) {
                anInterface.onJoinAsSidSelected();
            }
            return;
        }

        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
        if (shouldShowRequestPermissionRationale) {
            if (anInterface != null) {
                anInterface.showPermissionRationale(Manifest.permission.CAMERA, true);
            }
            return;
        }

        shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (shouldShowRequestPermissionRationale) {
            if (anInterface != null) {
                anInterface.showPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
            }
            return;
        }

        shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (shouldShowRequestPermissionRationale) {
            if (anInterface != null) {
                anInterface.showPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
            }
            return;
        }

        // Requested through the fragment, so the answer arrives in this fragment's
        // onRequestPermissionsResult with the code above.
        requestPermissions(REQUIRED_PERMISSIONS_FOR_JOIN, REQUEST_CODE_FOR_PERMISSIONS);
    }

    /**
     * When every required permission is granted, the answer re-enters joinAsSid, which then
     * proceeds. Any other answer ends the attempt until the user taps join again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Re-checks the live permission state instead of reading grantResults, so a partial grant
        // does not re-enter.
        if (requestCode == REQUEST_CODE_FOR_PERMISSIONS && PermissionUtils.checkPermissions(getContext(), REQUIRED_PERMISSIONS_FOR_JOIN)) {
            joinAsSid();
        }
    }

    private void skipJoinWithUriFragment() {
        if (anInterface != null) {
            anInterface.skipJoinWithUriFragment();
        }
    }

    /**
     * Maps the loaded state onto EventType. PAUSE counts as ACTIVE, and any state not listed
     * counts as STOPPED. Traced cases: dto null and not recoverable gives STOPPED; dto null and
     * recoverable gives ERROR; a dto with state PAUSE gives ACTIVE.
     */
    private static EventType getEventType(Interface.EventInfoResult data) {
        ConferenceSessionState.Value state = null;
        if (data != null && data.dto != null) {
            state = data.dto.mState.mValue;
        }

        //  If event could not be loaded and the failure is not recoverable, it is treated as STOPPED
        if (state == null) {
            if (data != null && !data.isRecoverable) {
                state = ConferenceSessionState.Value.STOPPED;
            }
        }
        EventType eventType;
        if (state == null) {
            eventType = EventType.ERROR;
        } else {
            switch (state) {
                case NO_STARTED:
                    eventType = EventType.NO_STARTED;
                    break;
                case ACTIVE:
                case PAUSE:
                    eventType = EventType.ACTIVE;
                    break;
                case STOPPED:
                default:
                    eventType = EventType.STOPPED;
                    break;
            }
        }
        return eventType;
    }

    /**
     * The event block is visible only when session info was actually loaded.
     */
    private void updateContainerInfoVisibility(Interface.EventInfoResult data) {
        if (containerInfo != null) {
            boolean showInformationAboutEvent = data != null && data.dto != null;
            containerInfo.setVisibility(showInformationAboutEvent ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the fields only when both the dto and its id are present. A null description hides its
     * row instead of showing empty text.
     */
    private void updateInfoFields(MobileConferenceSessionInfoDTO dto) {
        if (dto != null && dto.mId != null) {
            if (textName != null) {
                textName.setText(dto.mName);
            }
            if (textDescription != null) {
                if (dto.mDescription == null) {
                    textDescription.setVisibility(View.GONE);
                } else {
                    textDescription.setVisibility(View.VISIBLE);
                    textDescription.setText(dto.mDescription);
                }
            }
            if (textTime != null) {
                // mRoom is a Boolean, so the null check comes before unboxing and null counts as
                // false. Only TRUE hides the time row.
                if (dto.mRoom != null && dto.mRoom) {
                    textTime.setVisibility(View.GONE);
                } else {
                    textTime.setVisibility(View.VISIBLE);
                    textTime.setText(createTimeString(dto));
                }
            }
        }
    }

    /**
     * For an active or paused session, the start is the actual start date if known and the
     * scheduled one otherwise. The end is the start plus mDuration in milliseconds. For example, a
     * 10:00 start with mDuration 5400000 gives "date   |   10:00 - 11:30", in the device's locale
     * formats.
     */
    private String createTimeString(MobileConferenceSessionInfoDTO dto) {
        String timeString;
        switch (dto.mState.mValue) {
            case NO_STARTED:
                timeString = getString(R.string.eventNotStartedYet);
                break;
            case ACTIVE:
            case PAUSE:
                MindCalendar start = MindCalendar.fromSoapTime(dto.mActualStartDate != null ? dto.mActualStartDate : dto.mStartDate);
                // The end is built as a copy so that adding the duration leaves start unchanged.
                MindCalendar end = new MindCalendar(start);
                end.add(Calendar.MILLISECOND, dto.mDuration.intValue());
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());

                timeString = String.format("%s   |   %s - %s", dateFormat.format(start.getTime()), timeFormat.format(start.getTime()), timeFormat.format(end.getTime()));
                break;
            case STOPPED:
            default:
                timeString = getString(R.string.eventStopped);
        }
        return timeString;
    }

    /**
     * Hides all five buttons first, then shows a subset chosen by join type, event type, login
     * state and the authorization flag. For example, TICKET with ACTIVE, not logged in and
     * authorization enabled shows guest plus authorize, labelled authorize. With authorization
     * disabled, SID shows no button at all.
     */
    private void updateButtons(Interface.EventInfoResult data) {
        setButtonsVisibility(false, buttonGuest, buttonJoin, buttonEnterApplication, buttonAuthorize, buttonJoinAsSid);
        if (anInterface != null) {
            boolean loggedIn = anInterface.isLoggedIn();
            EventType eventType = getEventType(data);
            switch (anInterface.getJoinType()) {
                case TICKET:
                    switch (eventType) {
                        case ACTIVE:
                            if (loggedIn) {
                                setButtonsVisibility(true, buttonGuest, buttonJoin);
                            } else {
                                if (ENABLE_AUTHORIZATION) {
                                    // The label is set on every pass, because PERSONAL with a
                                    // logged-in user gives the same button a different text.
                                    applyText(R.string.authorize, buttonAuthorize);
                                    setButtonsVisibility(true, buttonGuest, buttonAuthorize);
                                }
                            }
                            break;
                        case STOPPED:
                            if (ENABLE_AUTHORIZATION) {
                                setButtonsVisibility(true, buttonEnterApplication);
                            }
                            break;
                        case NO_STARTED:
                            if (ENABLE_AUTHORIZATION) {
                                setButtonsVisibility(true, buttonEnterApplication);
                            }
                            break;
                        case ERROR:
                            if (ENABLE_AUTHORIZATION) {
                                setButtonsVisibility(true, buttonEnterApplication);
                            }
                            break;
                    }
                    break;
                case SID:
                    if (ENABLE_AUTHORIZATION) {
                        switch (eventType) {
                            case ACTIVE:
                                // The SID join goes through joinAsSid, so the permission checks
                                // run before the host is told.
                                setButtonsVisibility(true, buttonJoinAsSid);
                                break;
                            case STOPPED:
                                setButtonsVisibility(true, buttonEnterApplication);
                                break;
                            case NO_STARTED:
                                setButtonsVisibility(true, buttonEnterApplication);
                                break;
                            case ERROR:
                                setButtonsVisibility(true, buttonEnterApplication);
                                break;
                        }
                    }
                    break;
                case PERSONAL:
                    switch (eventType) {
                        case ACTIVE:
                            if (ENABLE_AUTHORIZATION) {
                                if (loggedIn) {
                                    applyText(R.string.anotherUser, buttonAuthorize);
                                    setButtonsVisibility(true, buttonAuthorize, buttonJoin);
                                } else {
                                    applyText(R.string.authorize, buttonAuthorize);
                                    setButtonsVisibility(true, buttonAuthorize);
                                }
                            }
                            break;
                        case STOPPED:
                            if (ENABLE_AUTHORIZATION) {
                                setButtonsVisibility(true, buttonEnterApplication);
                            }
                            break;
                        case NO_STARTED:
                            if (ENABLE_AUTHORIZATION) {
                                setButtonsVisibility(true, buttonEnterApplication);
                            }
                            break;
                        case ERROR:
                            if (ENABLE_AUTHORIZATION) {
                                setButtonsVisibility(true, buttonEnterApplication);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Null entries are skipped, so calling this after onDestroyView has no effect.
     */
    private static void setButtonsVisibility(boolean isVisible, Button... buttons) {
        for (Button button: buttons) {
            if (button != null) {
                button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static void applyText(@StringRes int textResId, Button button) {
        if (button != null) {
            button.setText(textResId);
        }
    }

    /**
     * Does nothing when no custom typeface is available, and skips null views.
     */
    private static void applyCustomTypeface(Typeface typeface, TextView... textViews) {
        if (typeface != null) {
            for (TextView textView: textViews) {
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }
        }
    }

    private void goToMain() {
        if (anInterface != null) {
            anInterface.onEnterAppSelected();
        }
    }

    private void goToMainWithError(String errorMessage) {
        if (anInterface != null) {
            anInterface.onGoToMainWithError(errorMessage);
        }
    }

    /**
     * Being a static nested class, it holds no reference to the fragment. The token and server are
     * captured at construction.
     */
    private static class SessionInfoLoader extends NewThreadLoader<Interface.EventInfoResult> {
        private final String ticketToken;
        private final String server;

        SessionInfoLoader(Context context, String ticketToken, String server) {
            super(context);
            this.ticketToken = ticketToken;
            this.server = server;
        }

        @Override
        protected Interface.EventInfoResult loadInBackground(int id) throws InterruptedException {
            try {
                GetConferenceSessionInfo parameter = new GetConferenceSessionInfo(ticketToken);
                // Credentials are built only to reach the login service on the given server; the
                // two credential arguments are null.
                ApiCredentials apiCredentials = new RegisteredUserCredentials(new DegenerateApi(), null, null, server);
                MobileConferenceSessionInfoDTO response = apiCredentials.createLoginService().getConferenceSessionInfo(parameter).mReturn;
                // A successful fetch always carries isRecoverable false, so a dto with no state
                // maps to STOPPED in getEventType.
                return new Interface.EventInfoResult(response, false);
            } catch (ApiException ex) {
                // An ApiException without a fault is treated as transient. One with a fault leads
                // to invalidLink in checkEventData.
                boolean recoverable = ex.getFault() == null;
                return new Interface.EventInfoResult(null, recoverable);
            }
        }
    }
}
