/*
 * A ViewGroup that stacks children vertically along a Ruler, each child spanning from its start
 * coordinate to its end coordinate. Ruler coordinates go through getDistortedCoordinate and are
 * multiplied by rulerScale to get pixels. The layout's own height is the distorted ruler length
 * times the scale, plus vertical padding. Without a ruler, children are neither measured nor laid
 * out. Children need this class's LayoutParams, because onMeasure and onLayout cast to it.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.util.Ruler;

public class RulerLayout extends ViewGroup {
	/**
	 * Start and end are ruler positions, not pixels; width and height are both MATCH_PARENT.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		private final float start;
		private final float end;

		public LayoutParams() {
			super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.start = 0;
			this.end = 0;
		}

		public LayoutParams(float start, float end) {
			super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.start = start;
			this.end = end;
		}
	}

	@Nullable private Ruler ruler;
	private int rulerScale;
	private final Rect tmpRect = new Rect();

	public RulerLayout(Context context) {
		super(context);
	}

	public RulerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RulerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public void setRuler(@Nullable Ruler ruler) {
		this.ruler = ruler;
		// Both size and position depend on the ruler, so a new layout pass is requested.
		requestLayout();
		invalidate();
	}

	@Nullable public Ruler getRuler() {
		return ruler;
	}

	public void setRulerScale(int rulerScale) {
		this.rulerScale = rulerScale;
		requestLayout();
		invalidate();
	}

	public int getRulerScale() {
		return rulerScale;
	}

	@Override protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	@Override protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Incoming params are discarded; the child gets start and end of 0 and so spans no ruler
		// length.
		return new LayoutParams();
	}

	@Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams();
	}

	@Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int ownWidth = computeOwnSize(widthMeasureSpec);
		measureChildren(ownWidth);
	}

	private int computeOwnSize(int widthMeasureSpec) {
		int ownWidth = 0;
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		// Width comes from the spec for AT_MOST and EXACTLY; UNSPECIFIED leaves it at 0. Height
		// ignores the spec.
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			ownWidth = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}
		int ownHeight = getPaddingTop() + getPaddingBottom()
			+ (ruler == null ? 0 : ((int) (ruler.getDistortedLength() * rulerScale)));
		setMeasuredDimension(ownWidth, ownHeight);
		return ownWidth;
	}

	private void measureChildren(int ownWidth) {
		if (ruler != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
				double start = ruler.getDistortedCoordinate(layoutParams.start);
				double end = ruler.getDistortedCoordinate(layoutParams.end);
				// One pixel less than the rounded span. Example: distorted start 2 and end 3.5 at
				// scale 20 give 30, minus 1, so 29. Padding is then added back for the measure
				// spec.
				int height = ((int) Math.round(rulerScale * Math.abs(start - end))) - 1;
				measureChild(child,
					MeasureSpec.makeMeasureSpec(ownWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getPaddingTop() + height + getPaddingBottom(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (ruler != null) {
			// l, t, r and b are in parent coordinates; only the width derived from them is used,
			// and children are placed from x 0.
			tmpRect.set(l, t, r, b);
			int ownWidth = tmpRect.width();
			int topPadding = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
				// Shifted down by the top padding and up by one pixel. Example: distorted start 2
				// at scale 20 with 4 px padding lands at 43.
				double start = ruler.getDistortedCoordinate(layoutParams.start) * rulerScale + topPadding - 1;
				double end = ruler.getDistortedCoordinate(layoutParams.end) * rulerScale + topPadding - 1;
				child.layout(0, (int) Math.round(start), ownWidth, (int) Math.round(end));
			}
		}
	}
}
