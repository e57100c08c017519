/*
 * Switches the session sound between the default output, the loudspeaker and a connected Bluetooth
 * headset. It reads the current route from AudioManager instead of keeping its own, so each tap
 * starts from the real state. A tap sets speakerphone and Bluetooth SCO for the output nextOutput
 * picks, then updates the row's text. The constructor shows the output active at that moment.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.Context;
import android.media.AudioManager;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.bluetoothStateListener.BluetoothConnectionStateListener;
import com.lanneria.android.client.util.Locator;

/**
 * Settings row that switches where the session sound plays: the default output (earpiece on
 * phones), the loudspeaker, or a connected Bluetooth headset. Each tap moves to the next one.
 */
public class AudioOutputController extends VideoButtonController {

    enum Output {DEFAULT, SPEAKER, BLUETOOTH}

    private final Context context;
    private final AudioManager audioManager;

    public AudioOutputController(Context context) {
        // Only the application context is kept, so the controller does not hold on to the
        // activity.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setIconResId(R.drawable.selector_change_audio_output);
        showOutput(getCurrentOutput());
    }

    @Override
    public void onClick() {
        Output next = nextOutput(getCurrentOutput(), isBluetoothConnected());
        // Speakerphone is set on every tap, which turns it off for both the default output and
        // Bluetooth.
        audioManager.setSpeakerphoneOn(next == Output.SPEAKER);
        if (next == Output.BLUETOOTH) {
            // SCO is started before audio is routed to it.
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        showOutput(next);
    }

    /**
     * Default, then speaker, then Bluetooth when a headset is connected, then default again.
     */
    static Output nextOutput(Output current, boolean isBluetoothConnected) {
        switch (current) {
            case DEFAULT:
                return Output.SPEAKER;
            case SPEAKER:
                // Example: from SPEAKER with no headset connected the next output is DEFAULT,
                // skipping BLUETOOTH; from BLUETOOTH it is always DEFAULT.
                return isBluetoothConnected ? Output.BLUETOOTH : Output.DEFAULT;
            default:
                return Output.DEFAULT;
        }
    }

    private Output getCurrentOutput() {
        // SCO takes precedence when speakerphone is also on.
        if (audioManager.isBluetoothScoOn()) {
            return Output.BLUETOOTH;
        }
        return audioManager.isSpeakerphoneOn() ? Output.SPEAKER : Output.DEFAULT;
    }

    private boolean isBluetoothConnected() {
        Boolean connected = Locator.locate(BluetoothConnectionStateListener.class).isBluetoothDeviceConnected();
        // A null answer from the listener counts as not connected.
        return connected != null && connected;
    }

    private void showOutput(Output output) {
        int textResId;
        switch (output) {
            case SPEAKER:
                textResId = R.string.audioOutputSpeakerphone;
                break;
            case BLUETOOTH:
                textResId = R.string.audioOutputBluetooth;
                break;
            default:
                // The text for the default output depends on the isPhone resource.
                textResId = context.getResources().getBoolean(R.bool.isPhone) ? R.string.audioOutputDefault_Phone : R.string.audioOutputDefault_Tablet;
                break;
        }
        setText(context.getString(textResId));
    }
}
