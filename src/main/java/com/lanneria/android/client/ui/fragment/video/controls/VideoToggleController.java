/*
 * Drives the camera toggle button in a video call. The button is selected only while the user's
 * outgoing video is actually on, and it is hidden when the publish connection reports no capture
 * devices. Clicking it flips the user's video mute, or shows a dialog explaining why video cannot
 * be turned on. State is refreshed from session model changes, mute events and connection
 * callbacks; the connection callbacks reach the button only through a Handler. setContext must be
 * called before a click that needs a dialog.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.PublishConnectionController;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.util.Locator;

import org.selsalix.Connection;

class VideoToggleController extends VideoButtonController implements SessionController.Listener {

    /**
     * Looked up once per instance; it supplies both the listener registration and the model read
     * by isVideoEnabledInVcs.
     */
    private SessionController controller = Locator.locate(SessionController.class);
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this controller.
     */
    private Handler uiHandler = new Handler();
    private Context mContext;

    VideoToggleController() {
        // Computes an initial selection so the button does not start out of step with the publish
        // connection's mute state.
        updateSelection();
    }

    @Override
    public void attachButton(View button) {
        super.attachButton(button);
        final PublishConnectionController pub = getWebrtcApi().getPublishConnection();
        // The button is hidden when the capture device array is empty; one or more devices show
        // it.
        boolean hide = pub.getVideoCaptureDevices().length <= 0;
        setHidden(hide);
    }

    @Override
    public void onConnectingStarted(ConnectionController connectionController, boolean silent) {
        super.onConnectingStarted(connectionController, silent);
        // The refresh is deferred to the handler's thread rather than run inside the connection
        // callback.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSelection();
            }
        });
    }

    @Override
    public void onConnected(ConnectionController connectionController) {
        super.onConnected(connectionController);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSelection();
            }
        });
    }

    @Override
    public void onConnectingFailed(ConnectionController connectionController, Connection.Error error) {
        super.onConnectingFailed(connectionController, error);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSelection();
            }
        });
    }

    @Override
    public void onIdleState(ConnectionController connectionController) {
    }

    @Override
    public void onClick() {
        // Checks run in this order: the local audio-only setting or the max-profile mute first,
        // then the session's media state, and only then the real toggle.
        if (isInAudioOnlyMode() || isVideoMutedByMaxProfile()) {
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.enableCameraInAudioOnlyModeMessage)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        } else if (!isVideoEnabledInVcs()) {
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.msgVideoDisabledByModerator)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        } else {
            PublishConnectionController pub = getWebrtcApi().getPublishConnection();
            // Audio keeps its current user mute value while video is inverted; for example, video
            // muted true passes false, which unmutes the camera.
            pub.muteByUser(pub.isAudioMutedByUser(), !pub.isVideoMutedByUser());
        }
    }

    @Override
    protected void onAttachListeners() {
        super.onAttachListeners();
        // Session model events are needed in addition to the base class listeners; this
        // registration is undone in onDetachListeners.
        controller.addListener(this);
    }

    @Override
    protected void onDetachListeners() {
        super.onDetachListeners();
        controller.removeListener(this);
    }

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object state) {
        // ignored
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        // Relock from this class's isLocked, which can only report locked while the button is
        // selected.
        setLocked(isLocked());
        updateSelection();
        // The device check repeats here because the set of capture devices can differ after the
        // model changes.
        final PublishConnectionController pub = getWebrtcApi().getPublishConnection();
        boolean hide = pub.getVideoCaptureDevices().length <= 0;
        setHidden(hide);
    }

    @Override
    public void onConnectionControllerEvent(ConnectionController controller, ConnectionController.Event event) {
        // Only user mute and total mute changes affect the selection; every other event is
        // ignored.
        switch (event) {
            case MUTE_CHANGED_BY_USER:
            case MUTE_CHANGED_TOTALLY:
                updateSelection();
                break;
        }
    }

    private void updateSelection() {
        // Any of the three blockers forces the button unselected, whatever the user's own mute
        // flag says.
        if (isVideoMutedByMaxProfile() || isInAudioOnlyMode() || !isVideoEnabledInVcs()) {
            setSelected(false);
        } else {
            setSelected(!getWebrtcApi().getPublishConnection().isVideoMutedByUser());
        }
    }

    @Override
    public boolean isLocked() {
        // An unselected button never reports locked, so a locked state from the base class only
        // applies while video is on.
        if (!isSelected()) {
            return false;
        }
        return super.isLocked();
    }

    @Override
    protected ConnectionController getConnection() {
        return getWebrtcApi().getPublishConnection();
    }

    /**
     * Checks the user's video media state in the session controller's model.
     */
    private boolean isVideoEnabledInVcs() {
        // A null model, meaning no session model yet, counts as video disabled.
        SessionModel model = controller.getModel();
        if (model != null) {
            // Only AUDIO_VIDEO and VIDEO media states allow video; any other value falls through
            // to false.
            switch (model.getUserParticipant().getMediaState().mValue) {
                case AUDIO_VIDEO:
                case VIDEO:
                    return true;
            }
        }
        return false;
    }

    private boolean isInAudioOnlyMode() {
        // Settings are read on every call, so a video quality change takes effect at the next
        // check.
        Settings settings = Locator.locate(Settings.class);
        return settings.getVideoQuality() == VideoQuality.AUDIO_ONLY;
    }

    private boolean isVideoMutedByMaxProfile() {
        return getWebrtcApi().getPublishConnection().isVideoMutedByMaxProfile();
    }

    /**
     * Needed by onClick to build its dialogs; until it is set, mContext is null.
     */
    public void setContext(Context context) {
        mContext = context;
    }
}
