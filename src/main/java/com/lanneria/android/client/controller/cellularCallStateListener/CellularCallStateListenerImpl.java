/*
 * Reduces the raw call states to a single call-active flag and alerts listeners only when that
 * flag flips. Reads and updates share one lock.
 */
package com.lanneria.android.client.controller.cellularCallStateListener;

import android.telephony.TelephonyManager;

import com.lanneria.android.client.util.EventDispatcher;

public class CellularCallStateListenerImpl implements CellularCallStateListener{

    private final EventDispatcher<Listener> eventDispatcher;
    private boolean isCallActive;

    public CellularCallStateListenerImpl() {
        eventDispatcher = new EventDispatcher<>();
    }

    @Override
    public synchronized boolean isCallActive() {
        return isCallActive;
    }

    @Override
    public synchronized void notifyCallStateChanged(int callState) {
        // Only OFFHOOK counts as active, so a ringing call is treated as inactive.
        boolean currentState = callState == TelephonyManager.CALL_STATE_OFFHOOK;
        // Listeners fire only on a flip. IDLE then RINGING gives false then false, so there is no
        // event. RINGING then OFFHOOK gives true, so there is one event.
        if (currentState != isCallActive) {
            isCallActive = currentState;
            for (Listener listener : eventDispatcher) {
                listener.onCellularCallStateChanged();
            }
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
