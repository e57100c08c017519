/*
 * Turns the "state" extra of a phone-state broadcast into a TelephonyManager call-state code. That
 * code is forwarded to the CellularCallStateListener registered with Locator. Broadcasts without
 * that extra, or with an unknown value, are ignored.
 */
package com.lanneria.android.client.controller.cellularCallStateListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanneria.android.client.util.Locator;

public class CellularCallStateBroadcastReceiver extends BroadcastReceiver {
    /**
     * Sentinel outside the TelephonyManager call-state codes, which are 0, 1 and 2.
     */
    private static final int INVALID_CODE = -1;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Checks each link before reading, so an intent with no extras or no "state" key does
        // nothing.
        if (intent != null &&
                intent.getExtras() != null &&
                intent.getExtras().containsKey("state")) {
            String callState = intent.getExtras().getString("state");
            int stateCode = extractCallStateCode(callState);
            // If no listener is registered, the event is dropped rather than failing.
            if (stateCode != INVALID_CODE && Locator.isRegistered(CellularCallStateListener.class)) {
                CellularCallStateListener cellularCallStateListener = Locator.locate(CellularCallStateListener.class);
                cellularCallStateListener.notifyCallStateChanged(stateCode);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private static int extractCallStateCode(String stateString) {
        if (stateString.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            return TelephonyManager.CALL_STATE_OFFHOOK;
        if (stateString.equals(TelephonyManager.EXTRA_STATE_RINGING))
            return TelephonyManager.CALL_STATE_RINGING;
        if (stateString.equals(TelephonyManager.EXTRA_STATE_IDLE))
            return TelephonyManager.CALL_STATE_IDLE;
        return INVALID_CODE;
    }
}
