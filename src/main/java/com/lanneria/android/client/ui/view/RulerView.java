/*
 * An abstract view that draws a vertical ruler as a series of clipped divisions and leaves the
 * drawing of each division to subclasses. Its height is the distorted ruler length times
 * rulerScale plus vertical padding, capped by an AT_MOST spec. onDraw clips the canvas to the
 * padded width and lets onPrepareCanvas set it up. It then calls onDrawDivision once per ruler
 * unit, plus index -1 for the top padding and index equal to the rounded ruler length for the
 * bottom padding when those are enabled.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lanneria.android.client.util.Ruler;

public abstract class RulerView extends View {
	private Ruler ruler;
	private int rulerScale;
	private boolean drawDivisionInTopPadding = true;
	private boolean drawDivisionInBottomPadding = true;

	public RulerView(Context context) {
		super(context);
		init();
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
	}

	public void setRuler(Ruler ruler) {
		// A layout is requested only when the value actually changes.
		if (this.ruler != ruler) {
			this.ruler = ruler;
			requestLayout();
		}
	}

	public void setRulerScale(int rulerScale) {
		if (this.rulerScale != rulerScale) {
			this.rulerScale = rulerScale;
			requestLayout();
		}
	}

	/**
	 * Takes effect on the next draw; no invalidate is issued here.
	 */
	public void setDrawDivisionInBottomPadding(boolean drawDivisionInBottomPadding) {
		this.drawDivisionInBottomPadding = drawDivisionInBottomPadding;
	}

	public void setDrawDivisionInTopPadding(boolean drawDivisionInTopPadding) {
		this.drawDivisionInTopPadding = drawDivisionInTopPadding;
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int ownHeight = 0, ownWidth = 0;

		// paddingWidth holds the height spec size and paddingHeight the width spec size; each is
		// used only with its own spec below.
		int paddingWidth = MeasureSpec.getSize(heightMeasureSpec);
		int paddingHeight = MeasureSpec.getSize(widthMeasureSpec);

		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.AT_MOST:
			// Wrapped content: the ruler-derived height, but no more than the parent allows.
			ownHeight = Math.min(measureHeight(), paddingWidth);
			break;
		case MeasureSpec.UNSPECIFIED:
			ownHeight = measureHeight();
			break;
		case MeasureSpec.EXACTLY:
			ownHeight = paddingWidth;
			break;
		}
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			ownWidth = paddingHeight;
			break;
		case MeasureSpec.UNSPECIFIED:
			// An unconstrained width falls back to the minimum width.
			ownWidth = getMinimumWidth();
			break;
		}
		setMeasuredDimension(ownWidth, ownHeight);
	}

	private int measureHeight() {
		return getPaddingTop() + getPaddingBottom() + (ruler != null ? ((int) (ruler.getDistortedLength() * rulerScale)): 0);
	}

	@Override protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn without a ruler or with a scale of zero or less.
		if (ruler != null && rulerScale > 0) {
			canvas.save();
			// Moves the origin to the left padding so divisions draw at x 0 inside the content
			// width.
			canvas.translate(getPaddingLeft(), 0);
			canvas.clipRect(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight());
			onPrepareCanvas(canvas);
			// The division count is the undistorted ruler length, rounded; example: length 4.6
			// gives 5 divisions, indices 0 to 4.
			int rulerSize = (int) Math.round(ruler.getLength());
			if (getPaddingTop() > 0 && drawDivisionInTopPadding) {
				requestDrawDivision(canvas, -1, 0, getPaddingTop());
			}
			for (int i = 0; i < rulerSize; i++) {
				double y1 = ruler.getDistortedCoordinate(i);
				double y2 = ruler.getDistortedCoordinate(i + 1);
				int firstItemY = (int) Math.round(rulerScale * y1 + getPaddingTop());
				// Example: distorted coordinates 1.0 and 1.5 at scale 40 with 8 px top padding
				// give y 48 and height 20.
				int firstItemHeight = (int) Math.round((y2 - y1) * rulerScale);
				requestDrawDivision(canvas, i, firstItemY, firstItemHeight);
			}
			if (getPaddingBottom() > 0 && drawDivisionInBottomPadding) {
				int lastItemY = (int) Math.round(ruler.getDistortedLength() * rulerScale + getPaddingTop());
				requestDrawDivision(canvas, rulerSize, lastItemY, getPaddingBottom());
			}
			canvas.restore();
		}
	}

	protected void onPrepareCanvas(Canvas canvas) {
	}

	protected abstract void onDrawDivision(Canvas canvas, int divisionIndex);

	private void requestDrawDivision(Canvas canvas, int divisionIndex, int clipY, int clipH) {
		// Each division gets its own save, so translate and clip are undone before the next one;
		// restoreToCount also undoes any saves the subclass left open.
		int restoreCount = canvas.save();
		canvas.translate(0, clipY);
		canvas.clipRect(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), clipH);
		onDrawDivision(canvas, divisionIndex);
		canvas.restoreToCount(restoreCount);
	}
}
