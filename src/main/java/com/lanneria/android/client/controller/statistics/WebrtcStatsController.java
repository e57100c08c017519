/*
 * Exposes the current WebRTC statistics snapshot, which may be null, and lets callers subscribe to
 * its updates.
 */
package com.lanneria.android.client.controller.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface WebrtcStatsController {

	interface Listener {
		void onWebrtcStatsUpdated(@Nullable WebrtcStats WebrtcStats);
	}

	void addListener(@NonNull Listener listener);
	void removeListener(@NonNull Listener listener);

	@Nullable
	WebrtcStats getStats();
}
