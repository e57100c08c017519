/*
 * Runs the login and then the conference join with one set of credentials, showing a spinner and
 * reporting the outcome to the host activity. The instance is retained, so the flow started in
 * onCreate is not restarted on rotation. onLoginFinished chains into the join using the
 * credentials' session id, and onJoinFinished turns the result into host callbacks. On success it
 * first saves the host, the conference number and, for guests, the guest name. Progress reported
 * while no view exists is buffered and applied in onCreateView.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiLoginSimplifier;
import com.lanneria.android.client.api.GuestCredentials;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionJoinSimplifier;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;

public class LoginAndJoinProgressFragment extends Fragment implements ApiLoginSimplifier.Interface, SessionJoinSimplifier.Interface {
    /**
     * Both helpers belong to this instance and, since it is retained, keep their callback target
     * across configuration changes.
     */
    private final ApiLoginSimplifier apiLoginSimplifier = new ApiLoginSimplifier();
    private final SessionJoinSimplifier sessionJoinSimplifier = new SessionJoinSimplifier();
    private final ApiCredentials apiCredentials;
    @Nullable private ProgressContainerView progressContainerView;
    /**
     * Null means no progress value is waiting. It holds the last onProgress value that arrived
     * while no view was attached.
     */
    private Boolean pendingProgress;
    @Nullable private Interface anInterface;

    public interface Interface {
        void saveHostToPreferences();
        void saveGuestNameToPreferences(String guestName);
        void saveConferenceNumberToPreferences(Long conferenceNumber);

        void onQuestionnaireAnswerNeeded();
        void onLoginAndJoinFailed();
        void onLoginAndJoinSuccess(String conferenceId, String confName);
    }

    /**
     * Used when the framework recreates the fragment; it loads the stored credentials through
     * Locator.
     */
    public LoginAndJoinProgressFragment() {
        this.apiCredentials = ApiCredentials.load(Locator.locate(Application.class), Locator.locate(Api.class));
    }

    /**
     * Credentials passed here last only as long as this instance. A framework recreation goes
     * through the no-arg constructor instead.
     */
    @SuppressLint("ValidFragment")
    public LoginAndJoinProgressFragment(@NonNull ApiCredentials apiCredentials) {
        this.apiCredentials = apiCredentials;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment's onCreate runs once per instance, so login starts only once and is
        // not repeated after rotation.
        setRetainInstance(true);
        apiLoginSimplifier.login(apiCredentials, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        anInterface = (Interface)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login_and_join_progress, container, false);

        this.progressContainerView = (ProgressContainerView)view.findViewById(R.id.containerProgress);
        progressContainerView.setCustomProgressView(new HexagonLoadingView(getContext()));
        progressContainerView.setShowProgressInFront(true);
        // Applies any buffered progress value, and defaults to no spinner when nothing was
        // buffered.
        progressContainerView.setProgress(pendingProgress == null ? false : pendingProgress, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.progressContainerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        anInterface = null;
    }

    @Override
    public void onProgress(boolean progress) {
        // Buffers the value while no view exists and clears the buffer once a view has shown it.
        if (progressContainerView != null) {
            progressContainerView.setProgress(progress);
            pendingProgress = null;
        } else {
            pendingProgress = progress;
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity for both helper interfaces, or null while detached.
        return getActivity();
    }

    @Override
    public void onLoginFinished(boolean success) {
        if (success) {
            // The join starts only after a successful login and uses the session id held by the
            // credentials.
            sessionJoinSimplifier.join(apiCredentials.getConferenceSessionId(), this);
        } else {
            if (anInterface != null) {
                anInterface.onLoginAndJoinFailed();
            }
        }
    }

    @Override
    public void onJoinFinished(SessionJoinSimplifier.Interface.JoinResult joinResult) {
        switch(joinResult) {
            case FAIL:
                if (anInterface != null) {
                    anInterface.onLoginAndJoinFailed();
                }
                break;
            case QUESTIONNAIRE_ANSWER_NEEDED:
                if (anInterface != null) {
                    anInterface.onQuestionnaireAnswerNeeded();
                }
                break;
            case SUCCESS:
                // On success the conference details are read from the shared session model. If the
                // model is null or the host is detached, nothing is reported.
                SessionController sessionController = Locator.locate(SessionController.class);
                SessionModel model = sessionController.getModel();
                if (anInterface != null && model != null) {
                    anInterface.saveHostToPreferences();
                    anInterface.saveConferenceNumberToPreferences(model.getConference().getConferenceNumber());
                    // The guest name is saved only when these credentials are guest credentials.
                    if (apiCredentials instanceof GuestCredentials) {
                        anInterface.saveGuestNameToPreferences(model.getUserParticipant().getName());
                    }
                    anInterface.onLoginAndJoinSuccess(model.getConference().getId(), model.getConference().getName());
                }
                break;
        }
    }
}
