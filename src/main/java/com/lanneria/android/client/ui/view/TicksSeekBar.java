/*
 * Draws a row of tick marks above the seek bar track and another below it, with one tick per
 * VideoQuality value in each row. The ticks are evenly spaced between the thumb centre's leftmost
 * and rightmost positions. init loads the tick drawables and a fallback thumb drawable and fixes
 * the tick bounds once. onDraw then moves the canvas to place each tick before the standard seek
 * bar is painted over them.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.util.AndroidUtils;

public class TicksSeekBar extends SeekBar {

	/**
	 * The number of ticks follows the number of VideoQuality constants.
	 */
	private final int qualityCount = VideoQuality.values().length;
	private Drawable mDownTick;
	private Drawable mUpTick;
	private Drawable mThumbDrawable;
	private float mUpTickOffset;
	private static final int UP_TICK_OFFSET_DP = 2;
	private float mDownTickOffset;
	private static final int DOWN_TICK_OFFSET_DP = 2;

	public TicksSeekBar(Context context) {
		super(context);
		init();
	}

	public TicksSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TicksSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TicksSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mUpTick = ContextCompat.getDrawable(getContext(), R.drawable.ic_seekbar_up_tick);
		mDownTick = ContextCompat.getDrawable(getContext(), R.drawable.ic_seekbar_down_tick);
		mThumbDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_seekbar_thumb);
		mUpTickOffset = UP_TICK_OFFSET_DP * AndroidUtils.getPixelsInDip(getContext());
		mDownTickOffset = DOWN_TICK_OFFSET_DP * AndroidUtils.getPixelsInDip(getContext());

		// Bounds start at the origin, so each draw lands wherever the canvas has been translated
		// to.
		mUpTick.setBounds(0, 0, mUpTick.getIntrinsicWidth(), mUpTick.getIntrinsicHeight());
		mDownTick.setBounds(0, 0, mDownTick.getIntrinsicWidth(), mDownTick.getIntrinsicHeight());
	}

	@Override
	protected synchronized void onDraw(@NonNull Canvas canvas) {
		canvas.save();
		float thumbWidth;
		// getThumb is used only above Jelly Bean. Jelly Bean and older versions take the thumb
		// width from the bundled drawable instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			thumbWidth = getThumb().getIntrinsicWidth();
		} else {
			thumbWidth = mThumbDrawable.getIntrinsicWidth();
		}
		// The width left after the thumb is split into qualityCount - 1 equal gaps. For example, a
		// width of 500, a thumb of 40 and 4 qualities give 460 / 3, about 153.3 px per gap.
		final float sectorLength = (getWidth() - thumbWidth) / (qualityCount - 1);
		// The first up tick is centred horizontally on the thumb's leftmost centre. Vertically it
		// is raised from the view's middle by half the track height, the up offset and its own
		// height, so it sits just above the track.
		canvas.translate(thumbWidth * 1f / 2f - mUpTick.getIntrinsicWidth() * 1f / 2f, (getHeight() - getProgressDrawable().getBounds().height()) * 1f / 2f - mUpTickOffset - mUpTick.getIntrinsicHeight());
		for (int i = 0; i < qualityCount; i++) {
			mUpTick.draw(canvas);
			canvas.translate(sectorLength, 0);
		}
		canvas.restore();

		canvas.save();
		// The down ticks start just below the track, moved down from the view's middle by half the
		// track height plus the down offset.
		canvas.translate(thumbWidth * 1f / 2f - mDownTick.getIntrinsicWidth() * 1f / 2f, (getHeight() + getProgressDrawable().getBounds().height()) * 1f / 2f + mDownTickOffset);
		for (int i = 0; i < qualityCount; i++) {
			mDownTick.draw(canvas);
			canvas.translate(sectorLength, 0);
		}
		canvas.restore();
		// super.onDraw runs last, so the track and thumb are painted over the ticks.
		super.onDraw(canvas);
	}
}
