/*
 * Forwards each received broadcast to every listener on the static DISPATCHER as a time-zone
 * change, without checking the intent's action; the list controller registers here to reload.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanneria.android.client.util.EventDispatcher;

public class TimeChangeBroadcastReceiver extends BroadcastReceiver {

	public static final EventDispatcher<Listener> DISPATCHER = new EventDispatcher<Listener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		for (Listener listener : DISPATCHER) {
			listener.onTimeZoneChanged();
		}
	}

	public interface Listener {

		void onTimeZoneChanged();
	}
}
