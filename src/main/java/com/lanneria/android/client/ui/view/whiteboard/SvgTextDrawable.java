/*
 * Turns an SVG text element into a drawable that paints one line of black text. The string is
 * built by joining the text of the element's text sequences and nested spans in order. Only the
 * first x and y values are kept, and they are used solely to place getPageViewRect on the page.
 * The drawable's size comes from the measured text each time it is asked for.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caverock.androidsvg.SVG;
import com.lanneria.android.client.model.whiteboard.ElementStyle;

public class SvgTextDrawable extends SvgDrawable {

    private float mScaleFactor = 1.0f;
    private final float mTextSize;
    private Paint mPaint = new Paint();
    private final float mX;
    private final float mY;
    private String mText;

    public SvgTextDrawable(Context context, SVG.Text svgText) {
        super(context);
        ElementStyle style = new ElementStyle(svgText);
        float pixelsInDp = getPixelsInDp();
        mTextSize = style.getFontSize() * pixelsInDp;
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.BLACK);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // Only the first entry of each coordinate list is read; positions given for later
        // characters are not used.
        mX = svgText.x.get(0).floatValue() * pixelsInDp;
        mY = svgText.y.get(0).floatValue() * pixelsInDp;
        mText = buildString(svgText);
    }

    @Override
    public void draw(Canvas canvas) {
        // Placing the baseline at the bounds height keeps the part of the glyphs above the
        // baseline inside the top of the drawable.
        canvas.drawText(mText, 0, getTextBounds().height(), mPaint);
    }

    @Override
    public int getMinimumHeight() {
        return getTextBounds().height();
    }

    @Override
    public int getMinimumWidth() {
        return getTextBounds().width();
    }

    private Rect getTextBounds() {
        Rect bounds = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        // Left is set to 0 and right to the advance width, so the width covers the whole string
        // including spacing, while top and bottom stay relative to the baseline.
        bounds.left = 0;
        bounds.right = (int) mPaint.measureText(mText);
        return bounds;
    }

    private static String buildString(SVG.Text text) {
        StringBuilder sb = new StringBuilder(16);
        // Children that are neither text sequences nor spans add nothing; nested spans are joined
        // in document order by recursion.
        for (SVG.SvgObject child : text.children) {
            if (child instanceof SVG.TextSequence) {
                sb.append(((SVG.TextSequence) child).text);
            } else if (child instanceof SVG.TSpan) {
                sb.append(buildString((SVG.TSpan) child));
            }
        }
        return sb.toString();
    }

    private static String buildString(SVG.TSpan text) {
        StringBuilder sb = new StringBuilder(16);
        for (SVG.SvgObject child : text.children) {
            if (child instanceof SVG.TextSequence) {
                sb.append(((SVG.TextSequence) child).text);
            } else if (child instanceof SVG.TSpan) {
                sb.append(buildString((SVG.TSpan) child));
            }
        }
        return sb.toString();
    }

    @Override
    public Rect getPageViewRect() {
        Rect bounds = new Rect(getTextBounds());
        // Top is negative above the baseline, so with mY at 100 and bounds from -20 to 5, the page
        // rect spans 80 to 105 vertically.
        bounds.offset((int) (mX * mScaleFactor), (int) (mY * mScaleFactor));
        return bounds;
    }

}
