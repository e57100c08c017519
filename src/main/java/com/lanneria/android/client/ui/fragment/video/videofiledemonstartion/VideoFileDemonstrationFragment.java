/*
 * Shows the content-connection video during a video-file demonstration and switches it on or off
 * as the session's media room state changes. onCreateView builds a surface from the content
 * connection, places it in the container, makes taps toggle the host's controls and registers the
 * session listener. onDestroyView undoes that registration and detaches the surface only if the
 * connection still holds it. onResume posts a full refresh so the view matches the current room
 * state even if no event arrives.
 */
package com.lanneria.android.client.ui.fragment.video.videofiledemonstartion;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.webrtc.ContentConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.util.Locator;

public class VideoFileDemonstrationFragment extends GeneralDisplayFragment {

    private WebrtcController webrtcController = Locator.locate(WebrtcController.class);
    private SessionController sessionController = Locator.locate(SessionController.class);
    private SessionControllerListener sessionControllerListener = new SessionControllerListener();
    @Nullable private SurfaceView demonstrationView;
    @Nullable private ViewGroup videofileDemonstrationContainer;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videofile_demonstration, container, false);

        videofileDemonstrationContainer = (ViewGroup) view.findViewById(R.id.videofileDemonstrationViewContainer);

        // A new surface is created for every view; it is kept in a field so onDestroyView can
        // compare it by identity with the connection's current surface.
        demonstrationView = webrtcController.getContentConnection().createSurfaceView(getContext());

        if(videofileDemonstrationContainer != null) {

            videofileDemonstrationContainer.addView(demonstrationView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            videofileDemonstrationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralDisplayFragment.Interface externals = getExternals();
                    if (externals != null) {
                        // Passes the inverse of the current hidden flag, so each tap flips the
                        // controls between shown and hidden.
                        externals.hideControls(!externals.isControlsHidden(), true);
                    }
                }
            });
        }

        // Paired with removeListener in onDestroyView so session callbacks stop reaching this
        // fragment once its views are released.
        sessionController.addListener(sessionControllerListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        sessionController.removeListener(sessionControllerListener);

        if (demonstrationView != null) {
            ContentConnectionController connection = webrtcController.getContentConnection();
            // Clears the connection's surface only when it is still this fragment's, leaving alone
            // any surface set since by other code.
            if (demonstrationView == connection.getSurfaceView()) {
                connection.setSurfaceView(null);
            }
            demonstrationView = null;
        }

        videofileDemonstrationContainer = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The Handler binds to the looper of the calling thread, so the refresh runs on that
        // thread after onResume returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // -1 marks every part of the model as changed
                sessionControllerListener.onModelChanged(sessionController.getModel(),
                        -1);
            }
        });
    }

    /**
     * Listens session events and updates view depending on demonstration state.
     */
    private class SessionControllerListener implements SessionController.Listener {



        @Override
        public void onModelChanged(@Nullable SessionModel model, int changesMask) {
            // Only masks with bit 0 set are handled; the -1 sent from onResume has every bit set,
            // so it passes whenever the model is non-null.
            if (model != null && (changesMask & 1) > 0)  {

                // Reads the model from the controller rather than the parameter; a null model or
                // null room state falls back to DEFAULT, which takes the hide branch.
                final MediaRoomState mediaRoomState = sessionController.getModel()==null ? null
                        : sessionController.getModel().getMediaRoomInfo().mCurrentRoomState;

                MediaRoomState.Value mediaRoomStateValue = mediaRoomState==null ? MediaRoomState.Value.DEFAULT
                        : mediaRoomState.mValue;

                if (mediaRoomStateValue == MediaRoomState.Value.VIDEOFILE_DEMONSTRATION) {
                    // The identity check makes repeated demonstration events no-ops, so the
                    // surface is bound, the renderer enabled and the container shown only on the
                    // first switch.
                    if (demonstrationView != webrtcController.getContentConnection().getSurfaceView()) {

                        webrtcController.getContentConnection().setSurfaceView(demonstrationView);
                        webrtcController.getContentConnection().enableVideoRenderer(true);

                        if (videofileDemonstrationContainer != null) {
                            videofileDemonstrationContainer.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    // Runs on every handled event outside demonstration, so the surface is cleared
                    // and the renderer disabled again even when already off.
                    webrtcController.getContentConnection().setSurfaceView(null);
                    webrtcController.getContentConnection().enableVideoRenderer(false);

                    if(videofileDemonstrationContainer != null) videofileDemonstrationContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSessionStateChanged(SessionController sessionController, @Nullable Object reason) {
        }
    }
}
