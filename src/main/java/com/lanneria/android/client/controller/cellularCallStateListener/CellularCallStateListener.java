/*
 * Declares a contract for a call-active flag and for alerts when it flips. Listeners get no
 * argument, so they read isCallActive themselves.
 */
package com.lanneria.android.client.controller.cellularCallStateListener;

public interface CellularCallStateListener {
    void notifyCallStateChanged(int callState);

    boolean isCallActive();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        void onCellularCallStateChanged();
    }
}
