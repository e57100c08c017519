/*
 * Forwards every Bluetooth connection-state broadcast to the BluetoothConnectionStateListener
 * found through Locator, so the listener itself never has to register a receiver.
 */
package com.lanneria.android.client.controller.bluetoothStateListener;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanneria.android.client.util.Locator;

/**
 * Passes Bluetooth connection state changes to the {@link BluetoothConnectionStateListener}.
 */
public class BluetoothStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without EXTRA_CONNECTION_STATE is reported as STATE_DISCONNECTED, so a
        // missing extra looks the same as a lost connection.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
        Locator.locate(BluetoothConnectionStateListener.class).notifyBluetoothConnectionStateChanged(state);
    }
}
