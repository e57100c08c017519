/*
 * A room row variant with extra left and top padding and its own color per state. Secondary colors
 * reuse the main color for overdue, bad subscription, active and paused states, and use a dim
 * color for past and future ones. Any other state falls back to the parent mapping.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.view.View;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.AndroidUtils;

public class RoomViewCondensed extends RoomView {

	public RoomViewCondensed(Context context) {
		super(context);

		View view = getChildAt(0);
		// Left and top padding become 8 dip converted to pixels; right and bottom keep their
		// inflated values.
		view.setPadding(
			(int) (8 * AndroidUtils.getPixelsInDip(context)),
			(int) (8 * AndroidUtils.getPixelsInDip(context)),
			view.getPaddingRight(), view.getPaddingBottom());
	}

	@Override
	protected int getMainColorResource(State state) {
		switch (state) {
		case IN_PAST:
			return R.color.selector_nl_conference_fg_in_past;
		case ACTIVE:
		case PAUSE:
			return R.color.selector_nl_conference_fg_active;
		case IN_FUTURE:
			return R.color.selector_nl_conference_fg_in_future;
		case OVERDUE:
		case BAD_SUBSCRIPTION:
			return R.color.selector_nl_conference_fg_warning;
		default:
			return super.getMainColorResource(state);
		}
	}

	@Override
	protected int getSlaveColorResource(State state) {
		switch (state) {
		case IN_PAST:
        case IN_FUTURE:
			return R.color.selector_nl_conference_fg_dim;
		case OVERDUE:
			return getMainColorResource(state);
		case BAD_SUBSCRIPTION:
			return getMainColorResource(state);
		case ACTIVE:
		case PAUSE:
			return getMainColorResource(state);
		default:
			return super.getSlaveColorResource(state);
		}
	}

}
