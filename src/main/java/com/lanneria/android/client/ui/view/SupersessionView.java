/*
 * Shows the sessions of a Supersession as a vertical stack of conference rows separated by 1-pixel
 * divider strips. A tap on a row is forwarded to the Listener together with that row's
 * SessionWrapper. setSupersession removes and rebuilds all children on each call, so it can be
 * called again with new data. The listener is read at click time, so it may be set before or after
 * the rows are built.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.conferenceList.SessionWrapper;
import com.lanneria.android.client.ui.fragment.conference.Supersession;

public class SupersessionView extends LinearLayout {
	public static interface Listener {
		void onSessionClicked(SessionWrapper sessionWrapper);
	}

	@Nullable
	private Listener listener;

	public SupersessionView(Context context) {
		super(context);
		init();
	}

	public SupersessionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SupersessionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	public void setListener(@Nullable Listener listener) {
		this.listener = listener;
	}

	public void setSupersession(final Supersession supersession) {
		removeAllViews();
		// A divider comes first and another follows each session, so n sessions give n rows and n
		// + 1 dividers. An empty supersession leaves a single divider.
		addDivider();
		for (final SessionWrapper sessionWrapper : supersession.getSessions()) {
			addSession(sessionWrapper);
			addDivider();
		}
	}

	private void addSession(final SessionWrapper sessionWrapper) {
		final ConferenceViewCondensed view = new ConferenceViewCondensed(getContext(),
			getResources().getDimensionPixelSize(R.dimen.nlCondensedConferenceViewPaddingLeftBig),
			useCondencedView());
		view.setDto(sessionWrapper.getDto());
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is checked on each tap, so clearing it with setListener(null)
				// silences rows that already exist.
				if (listener != null) {
					listener.onSessionClicked(sessionWrapper);
				}
			}
		});
	}

	private boolean useCondencedView() {
		final Configuration conf = getResources().getConfiguration();
		// The compact variant is used only in portrait on screens narrower than 330 dp. A 320 dp
		// portrait screen gives true, and the same width in landscape gives false.
		if (conf.screenWidthDp < 330 && conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		} else {
			return false;
		}
	}

	private void addDivider() {
		final FrameLayout layout = new FrameLayout(getContext());
		layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nlConferenceDividerBg));
		// The divider is 1 pixel tall, not 1 dp, and as wide as the parent.
		addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}
}
