/*
 * Keeps the latest Bluetooth connection state, reduced to a connected flag, and pushes it to every
 * listener on each notification. The state and the listener loop share one lock, so readers never
 * see a half-applied update.
 */
package com.lanneria.android.client.controller.bluetoothStateListener;

import android.bluetooth.BluetoothAdapter;
import android.support.annotation.Nullable;

import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;

public class BluetoothConnectionStateListenerImpl implements BluetoothConnectionStateListener {
    private final EventDispatcher<Listener> eventDispatcher = new EventDispatcher<>();
    /**
     * Stays null until the first notification arrives.
     */
    private Boolean isBluetoothDeviceConnected = null;

    @Nullable
    @Override
    public synchronized Boolean isBluetoothDeviceConnected() {
        return isBluetoothDeviceConnected;
    }

    @Override
    public synchronized void notifyBluetoothConnectionStateChanged(int bluetoothConnectionState) {
        Debug.log(BluetoothConnectionStateListenerImpl.class, "Bluetooth connection state changed: " + bluetoothConnectionState);
        // Only STATE_CONNECTED counts as connected, so a state such as STATE_CONNECTING gives
        // false.
        isBluetoothDeviceConnected = bluetoothConnectionState == BluetoothAdapter.STATE_CONNECTED;

        // Listeners run on the caller's thread while this object's lock is held. They are called
        // even when the flag has not changed.
        for (Listener listener : eventDispatcher) {
            listener.onBluetoothConnectionStateChanged(isBluetoothDeviceConnected);
        }
    }

    @Override
    public void addListener(Listener listener) {
        eventDispatcher.addWeakListener(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        eventDispatcher.removeListener(listener);
    }
}
