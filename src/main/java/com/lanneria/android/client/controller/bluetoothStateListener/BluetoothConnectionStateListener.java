/*
 * Declares a contract for tracking whether a Bluetooth device is connected and telling registered
 * listeners when the reported connection state changes.
 */
package com.lanneria.android.client.controller.bluetoothStateListener;

import android.support.annotation.Nullable;

public interface BluetoothConnectionStateListener {
    void notifyBluetoothConnectionStateChanged(int bluetoothConnectionState);

    /**
     * Null means no state has been reported yet.
     */
    @Nullable
    Boolean isBluetoothDeviceConnected();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        void onBluetoothConnectionStateChanged(boolean isBluetoothDeviceConnected);
    }
}
