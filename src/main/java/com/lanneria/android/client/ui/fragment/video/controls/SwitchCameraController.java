/*
 * Switches the publish connection between capture devices and hides itself when there is no
 * capture device. The label offers the camera that is not in use, and it is written only once a
 * context is set. In audio-only video quality a click shows a dialog instead of switching.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.util.Locator;

public class SwitchCameraController extends VideoButtonController {
    private Context context;

    public SwitchCameraController() {
        setIconResId(R.drawable.selector_change_cam_fs);
    }

    @Override
    protected ConnectionController getConnection() {
        return getWebrtcApi().getPublishConnection();
    }

    public void setContext(Context context) {
        this.context = context;
        updateText();
    }

    @Override
    public void attachButton(View button) {
        // Only the first attached button checks the device count and refreshes the label, before
        // the base class records the attachment.
        if (button != null && !isAnyButtonAttached()) {
            setHidden(getWebrtcApi().getPublishConnection().getVideoCaptureDevices().length < 1);
            updateText();
        }
        super.attachButton(button);
    }

    @Override
    public void onClick() {
        if (Locator.locate(Settings.class).getVideoQuality() != VideoQuality.AUDIO_ONLY) {
            getWebrtcApi().getPublishConnection().changeCaptureDevice();
            // Refreshes the label so it offers the camera that is now unused.
            updateText();
        } else {
            if (context != null) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.enableCameraInAudioOnlyModeMessage)
                        .setNeutralButton(R.string.ok, null)
                        .show();
            }
        }
    }

    private void updateText() {
        if (context != null) {
            // Capturing from the front leads to the rear-camera label, and capturing from behind
            // leads to the front-facing one.
            if (!getWebrtcApi().getPublishConnection().isCapturingFromBehind()) {
                setText(context.getString(R.string.switchToRearCamera));
            } else {
                setText(context.getString(R.string.switchToFrontFacingCamera));
            }
        }
    }
}
