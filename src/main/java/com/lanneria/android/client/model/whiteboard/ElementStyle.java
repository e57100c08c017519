/*
 * Pulls the stroke, fill, opacity and font size out of an AndroidSVG element into plain fields for
 * drawing. For each property the element's own style wins over its baseStyle. If neither has the
 * property, the field keeps its default: -1 for every property except font size, which defaults to
 * 12. The has* methods test for a non-negative value, so they report whether a property was found.
 * Font size has no has* check because it always has a value.
 */
package com.lanneria.android.client.model.whiteboard;

import com.caverock.androidsvg.SVG;

public class ElementStyle {

	/**
	 * -1 marks a missing value; the has* getters check for values of 0 or more.
	 */
	private int mStrokeColor = -1;
	private int mStrokeAlpha = -1;
	private float mStrokeWidth = -1;
	private int mFillColor = -1;
	private int mFillAlpha = -1;
	private float mFontSize = 12;

	public ElementStyle(SVG.SvgElement element) {
		// Parse style
		if (element.style != null && element.style.stroke != null) {
			mStrokeColor = ((SVG.Colour) element.style.stroke).colour;
		} else if (element.baseStyle != null && element.baseStyle.stroke != null) {
			mStrokeColor = ((SVG.Colour) element.baseStyle.stroke).colour;
		}

		if (element.style != null && element.style.strokeOpacity != null) {
			// Opacity runs from 0 to 1 and is turned into a 0 to 255 alpha by truncation: 0.5
			// gives 127.
			mStrokeAlpha = (int) (element.style.strokeOpacity * 255);
		} else if (element.baseStyle != null && element.baseStyle.strokeOpacity != null) {
			mStrokeAlpha = (int) (element.baseStyle.strokeOpacity * 255);
		}

		if (element.style != null && element.style.strokeWidth != null) {
			mStrokeWidth = element.style.strokeWidth.floatValue();
		} else if (element.baseStyle != null && element.baseStyle.strokeWidth != null) {
			mStrokeWidth = element.baseStyle.strokeWidth.floatValue();
		}

		if (element.style != null && element.style.fill != null) {
			mFillColor = ((SVG.Colour) element.style.fill).colour;
		} else if (element.baseStyle != null && element.baseStyle.fill != null) {
			mFillColor = ((SVG.Colour) element.baseStyle.fill).colour;
		}

		if (element.style != null && element.style.fillOpacity != null) {
			mFillAlpha = (int) (element.style.fillOpacity * 255);
		} else if (element.baseStyle != null && element.baseStyle.fillOpacity != null) {
			mFillAlpha = (int) (element.baseStyle.fillOpacity * 255);
		}

		if (element.style != null && element.style.fontSize != null) {
			mFontSize = element.style.fontSize.floatValue();
		} else if (element.baseStyle != null && element.baseStyle.fontSize != null) {
			mFontSize = element.baseStyle.fontSize.floatValue();
		}
	}

	public boolean hasStrokeColor() {
		return mStrokeColor >= 0;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public boolean hasStrokeAlpha() {
		return mStrokeAlpha >= 0;
	}

	public int getStrokeAlpha() {
		return mStrokeAlpha;
	}

	public boolean hasStrokeWidth() {
		return mStrokeWidth >= 0;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public boolean hasFillColor() {
		return mFillColor >= 0;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public boolean hasFillAlpha() {
		return mFillAlpha >= 0;
	}

	public int getFillAlpha() {
		return mFillAlpha;
	}

	public float getFontSize() {
		return mFontSize;
	}
}
