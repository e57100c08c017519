/*
 * Runs the demo-room entry flow behind a progress overlay. A background loader fetches user
 * session info for the session id and server that the host supplies. A successful fetch becomes
 * credentials for an API login, and a successful login leads to a permission check and then a join
 * of the conference session. The host activity must implement the nested Interface: it supplies
 * every input and receives every outcome, from a fetch error, through login or join failure, to
 * success or a questionnaire prompt. The fragment is retained across activity recreation, so its
 * two simplifiers and the handled flag outlive the view, while the view and host references are
 * cleared and set again on each cycle.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiLoginSimplifier;
import com.lanneria.android.client.api.fsm.DemoRoomCredentials;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionJoinSimplifier;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.login.dto.GetUserSessionInfo;
import com.lanneria.android.client.soap.login.dto.UserSessionId;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;

public class DemoRoomFormFragment extends MindFragment
                                  implements ActivityCompat.OnRequestPermissionsResultCallback,
                                             LoaderManager.LoaderCallbacks<DemoRoomFormFragment.Interface.UserSessionInfoFetchResult>,
                                             ApiLoginSimplifier.Interface,
                                             SessionJoinSimplifier.Interface {

    /**
     * Matched in onRequestPermissionsResult, so only this fragment's own permission request
     * continues the join.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 1;

    /**
     * All three must be held before joining; they are requested together as this array, and the
     * rationale checks in joinDemoRoom go through them one at a time in the same order.
     */
    private static final String[] REQUIRED_PERMISSIONS_FOR_JOIN = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    @Nullable
    private ProgressContainerView progressContainerView;

    @Nullable
    private DemoRoomFormFragment.Interface anInterface;

    private final ApiLoginSimplifier apiLoginSimplifier = new ApiLoginSimplifier();

    private final SessionJoinSimplifier sessionJoinSimplifier = new SessionJoinSimplifier();

    /**
     * Set on the first delivered fetch result. Because the instance is retained and a reconnecting
     * loader can hand its result to the callbacks again, this keeps the login from starting twice.
     */
    private boolean sessionInfoResultHandled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its login and join state, across activity recreation; only the
        // view and the host reference are rebuilt.
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_and_join_progress, container, false);
        assert view != null;
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        if (progressContainerView != null) {
            progressContainerView.setCustomProgressView(new HexagonLoadingView(getContext()));
            progressContainerView.setShowProgressInFront(true);
            // Progress shows from the start, because the fetch begins as soon as the loader is
            // initialised below.
            progressContainerView.setProgress(true, false);
        }

        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager != null) {
            // Id 0 is the only loader here; if it already exists, the manager reuses it instead of
            // starting a new fetch.
            loaderManager.initLoader(0, getArguments(), this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone while the retained fragment lives on, so later callbacks skip their
        // progress updates.
        progressContainerView = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Interface; any other host throws ClassCastException here.
        anInterface = (Interface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        anInterface = null;
    }

    @Override
    public Loader<Interface.UserSessionInfoFetchResult> onCreateLoader(int id, Bundle args) {
        // Returns no loader while detached; otherwise the session id and server are read from the
        // host at the moment the loader is created.
        return anInterface == null ? null : new DemoRoomInfoLoader(getContext(),
                                                                   anInterface.getUserSessionIdFromUrl(),
                                                                   anInterface.getServer());
    }

    @Override
    public void onLoadFinished(Loader<Interface.UserSessionInfoFetchResult> loader,
                               Interface.UserSessionInfoFetchResult result) {
        assert result != null;
        // Only the first result counts. A non-null dto means the fetch worked, so the host turns
        // it into credentials and the API login starts with this fragment as the callback; a null
        // dto is reported to the host as a fetch error.
        if (sessionInfoResultHandled) {
            return;
        }
        sessionInfoResultHandled = true;
        if (result.dto != null) {
            if (anInterface != null) {
                ApiCredentials credentials = anInterface.createDemoRoomCredentials(result.dto);
                apiLoginSimplifier.login(credentials, this);
            }
        } else {
            if (anInterface != null) {
                anInterface.onErrorFetchingUserSessionInfo();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Interface.UserSessionInfoFetchResult> loader) {
    }

    @Override
    public void onProgress(boolean isProgress) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(isProgress);
        }
    }

    @Override
    public void onLoginFinished(boolean success) {
        // Progress is hidden whatever the outcome; success moves on to the permission step, and
        // failure ends the flow through the host.
        if (progressContainerView != null) {
            progressContainerView.setProgress(false);
        }
        if (success) {
            joinDemoRoom();
        } else {
            if (anInterface != null) {
                anInterface.onLoginAndJoinFailed();
            }
        }
    }

    private void joinDemoRoom() {
        // Joins only when all three permissions are held and the host has a conference session id;
        // a null id stops the flow with no callback. Otherwise, the first permission in camera,
        // audio, phone-state order that calls for a rationale is handed to the host. Only when
        // none does are all three requested at once, with the answer arriving in
        // onRequestPermissionsResult.
        if (PermissionUtils.checkPermissions(getContext(), REQUIRED_PERMISSIONS_FOR_JOIN)) {
            if (anInterface != null) {
                String conferenceSessionId = anInterface.getConferenceSessionId();
                if (conferenceSessionId != null) {
                    sessionJoinSimplifier.join(conferenceSessionId, this);
                }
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
            requestPermissions(REQUIRED_PERMISSIONS_FOR_JOIN, REQUEST_CODE_FOR_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_PERMISSIONS: {
                // A denial with no rationale due will not be asked again, so the flow ends as
                // failed; otherwise the check runs again, so a partial grant goes through the
                // rationale-or-request branches once more.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        if (anInterface != null) {
                            anInterface.onLoginAndJoinFailed();
                        }
                        return;
                    }
                }
                joinDemoRoom();
                break;
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so it is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void onJoinFinished(JoinResult result) {
        switch (result) {
            case SUCCESS: {
                // On success, the conference id and name come from the session model held by
                // SessionController, not from the join result; nothing is reported if that model
                // is null.
                SessionModel model = Locator.locate(SessionController.class).getModel();
                if (anInterface != null && model != null) {
                    anInterface.onLoginAndJoinSuccess(model.getConference().getId(),
                                                      model.getConference().getName());
                }
                break;
            }
            case QUESTIONNAIRE_ANSWER_NEEDED: {
                if (anInterface != null) {
                    anInterface.onQuestionnaireAnswerNeeded();
                }
                break;
            }
            case FAIL: {
                if (anInterface != null) {
                    anInterface.onLoginAndJoinFailed();
                }
                break;
            }
        }
    }

//----------------------------------------------------------------------------------------------
// Nested classes & interfaces
//----------------------------------------------------------------------------------------------

    public static class DemoRoomInfoLoader extends NewThreadLoader<Interface.UserSessionInfoFetchResult> {
        private final String userSessionId;
        private final String server;

        DemoRoomInfoLoader(Context context, String userSessionId, String server) {
            super(context);
            this.userSessionId = userSessionId;
            this.server = server;
        }

        @Override
        protected Interface.UserSessionInfoFetchResult loadInBackground(int token) throws InterruptedException {
            // Runs on the loader's worker thread. The stored session id is wrapped in a request
            // for the given server, and the login service from fresh DemoRoomCredentials for that
            // server answers with the session info.
            try {
                UserSessionId userSessionIdEntity = new UserSessionId();
                userSessionIdEntity.mId = userSessionId;

                GetUserSessionInfo request = new GetUserSessionInfo(userSessionIdEntity, server);

                ApiCredentials credentials = new DemoRoomCredentials(server, Locator.locate(Api.class));
                UserSessionInfoDTO response = credentials.createLoginService().getUserSessionInfo(request).mReturn;

                return new Interface.UserSessionInfoFetchResult(response, false);
            } catch (ApiException e) {
                return new DemoRoomFormFragment.Interface
                        .UserSessionInfoFetchResult(null, e.getFault() == null);
            }
        }
    }

    /**
     * Contract the host activity fulfils: it supplies the session id, the server, the conference
     * session id and the credentials, and it receives each final outcome of the flow.
     */
    public interface Interface {

        void onErrorFetchingUserSessionInfo();

        String getUserSessionIdFromUrl();

        String getServer();

        ApiCredentials createDemoRoomCredentials(UserSessionInfoDTO dto);

        /**
         * Every call from this fragment passes true for byUser.
         */
        void showPermissionRationale(String permission, boolean byUser);

        String getConferenceSessionId();

        void onLoginAndJoinFailed();

        void onQuestionnaireAnswerNeeded();

        void onLoginAndJoinSuccess(String gid, String conferenceName);

        /**
         * Carries the fetch outcome from the loader thread to onLoadFinished. dto is null exactly
         * when the fetch threw an ApiException, and isRecoverable is then true if that exception
         * had no fault.
         */
        class UserSessionInfoFetchResult {
            UserSessionInfoDTO dto;
            Object joinFailReason;
            boolean isRecoverable;

            UserSessionInfoFetchResult(UserSessionInfoDTO dto, boolean isRecoverable) {
                this.dto = dto;
                this.isRecoverable = isRecoverable;
            }

            private void setError(Object error) {
                joinFailReason = error;
            }
        }
    }

}
