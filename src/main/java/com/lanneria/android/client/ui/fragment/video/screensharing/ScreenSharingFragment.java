/*
 * Shows the session's screen-sharing video, rendered by the WebRTC content connection. On view
 * creation a new surface is made from that connection and placed full size in a container, where a
 * tap toggles the host's controls; the fragment then subscribes to session model changes. On a
 * change with bit 1 set, the surface is attached and rendering is enabled while the media room is
 * in screen-share demonstration. Otherwise the surface is detached, rendering stops and the
 * container is hidden. onResume posts one pass of this check, and onDestroyView unsubscribes and
 * detaches the surface only if the connection still uses it.
 */
package com.lanneria.android.client.ui.fragment.video.screensharing;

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

public class ScreenSharingFragment
        extends GeneralDisplayFragment
{

    // region UI FIELDS

    @Nullable
    private ViewGroup screenSharingViewContainer;

    @Nullable
    private SurfaceView screenSharingView;

    // endregion

    // region OTHER FIELDS

    private WebrtcController               webrtcController              = Locator.locate(WebrtcController.class);

    /**
     * A single listener instance is kept so that the same object registered in onCreateView can be
     * removed in onDestroyView.
     */
    private SessionControllerListener     sessionControllerListener     = new SessionControllerListener();

    private SessionController            sessionController            = Locator.locate(SessionController.class);

    // endregion OTHER FIELDS

    // region IMPLEMENTATION OF Fragment

    @Override
    public View onCreateView(
            LayoutInflater  inflater,
            ViewGroup       container,
            Bundle          savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_screensharing, container, false);

        screenSharingViewContainer    = (ViewGroup)               root.findViewById(R.id.screenSharingViewContainer);

        // A fresh surface is made for each view creation; it is handed to the connection only once
        // the demonstration state is seen.
        screenSharingView = webrtcController.getContentConnection()
                .createSurfaceView(getContext());

        if (screenSharingViewContainer != null) {
            screenSharingViewContainer.addView(screenSharingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            screenSharingViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Interface externals = getExternals();
                    if (externals != null) {
                        // Inverts the current control visibility: hidden controls are shown and
                        // shown controls are hidden.
                        externals.hideControls(!externals.isControlsHidden(), true);
                    }
                }
            });
        }

        // Paired with the removal in onDestroyView, so a listener never outlives the view it
        // updates.
        sessionController.addListener(sessionControllerListener);

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        sessionController.removeListener(sessionControllerListener);
        if (screenSharingView != null) {
            // Detach the view only if the connection still renders into it.
            ContentConnectionController webrtcContentConnection
                    = webrtcController.getContentConnection();
            if (screenSharingView == webrtcContentConnection.getSurfaceView()) {
                webrtcContentConnection.setSurfaceView(null);
            }
            screenSharingView = null;
        }
        screenSharingViewContainer = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Run the listener once with all change bits set so the view matches
        // the current media room state.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // A mask of -1 has every bit set in two's complement, so the bit 1 test in
                // onModelChanged passes; posting runs the check after onResume returns, on the
                // thread that created the Handler.
                sessionControllerListener.onModelChanged(
                        sessionController.getModel(),
                        -1);
            }
        });
    }

    // endregion IMPLEMENTATION OF Fragment

    private class SessionControllerListener implements SessionController.Listener {
        @Override
        public void onSessionStateChanged(SessionController controller, @Nullable Object object) {}

        @Override
        public void onModelChanged(@Nullable SessionModel model, int changeMask)
        {
            // A null model or a mask without bit 1 is ignored, so other kinds of model changes
            // never touch the surface.
            if (model != null && (changeMask & 1) > 0) {
                // The room state is read from the controller's current model rather than the
                // argument; a missing state falls back to DEFAULT, which counts as not
                // demonstrating.
                MediaRoomState mediaRoomState = sessionController.getModel() == null ? null
                        : sessionController.getModel().getMediaRoomInfo().mCurrentRoomState;
                MediaRoomState.Value currentMediaRoomState = mediaRoomState == null
                        ? MediaRoomState.Value.DEFAULT : mediaRoomState.mValue;
                if (currentMediaRoomState
                        == MediaRoomState.Value.SCREENSHARE_DEMONSTRATION){
                    // Repeated notifications skip rebinding while this surface is already the
                    // connection's, which also leaves the container's visibility untouched then.
                    if (screenSharingView
                            != webrtcController.getContentConnection().getSurfaceView()) {
                        webrtcController.getContentConnection()
                                .setSurfaceView(screenSharingView);
                        webrtcController.getContentConnection()
                                .enableVideoRenderer(true);
                        if (screenSharingViewContainer != null) {
                            screenSharingViewContainer.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Unlike onDestroyView, this branch clears the connection's surface whatever
                    // surface it currently holds.
                    webrtcController.getContentConnection().setSurfaceView(null);
                    webrtcController.getContentConnection().enableVideoRenderer(false);
                    if (screenSharingViewContainer != null) {
                        screenSharingViewContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

}
