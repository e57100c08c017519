/*
 * A statistics button with a fixed icon and label that forwards clicks to the host registered
 * through setInterface; until a host is set, clicks do nothing.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.Context;

import com.lanneria.android.client.R;

public class StatisticsButtonController extends VideoButtonController {
	private HostInterface mHostInterface;

	public interface HostInterface {
		void onToggleStatistics();
	}

	public StatisticsButtonController(Context context) {
		setIconResId(R.drawable.ic_statistics_connection_absent_pressed);
		setText(context.getString(R.string.statistics));
	}

	public void setInterface(HostInterface statsListener) {
		mHostInterface = statsListener;
	}

	@Override
	public void onClick() {
		if (mHostInterface != null) {
			mHostInterface.onToggleStatistics();
		}
	}
}
