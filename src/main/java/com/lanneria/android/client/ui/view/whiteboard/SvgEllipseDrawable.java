/*
 * Turns an SVG ellipse into a drawable that paints only a black outline, using the style's stroke
 * alpha when one is given. The constructor converts the centre and both radii to whole pixels,
 * stores the page-space box and fills mDrawRect once. getCurrentBounds pads that box by the stroke
 * width, and the minimum size and the page view rect are all taken from it.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.lanneria.android.client.model.whiteboard.ElementStyle;

public class SvgEllipseDrawable extends SvgDrawable {

    /**
     * Scales the box and the stroke width together; at 1.0 the current bounds are mBoundRect grown
     * by the stroke width.
     */
    private float mScaleFactor = 1.0f;
    private final float mStrokeWidth;
    private Paint mPaint = new Paint();
    private RectF mDrawRect;
    private Rect mBoundRect;

    public SvgEllipseDrawable(Context context, SVG.Ellipse svgEllipse) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        ElementStyle style = new ElementStyle(svgEllipse);
        float pixelsInDp = getPixelsInDp();
        mStrokeWidth = style.getStrokeWidth() * pixelsInDp;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.BLACK);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        if (style.hasStrokeAlpha()) {
            mPaint.setAlpha(style.getStrokeAlpha());
        }

        // Truncated to whole pixels: centre (50,40) with rx 30, ry 20 and a factor of 2 gives a
        // box of (40,40,160,120).
        int cx = (int) (svgEllipse.cx.floatValue() * pixelsInDp);
        int cy = (int) (svgEllipse.cy.floatValue() * pixelsInDp);
        int rx = (int) (svgEllipse.rx.floatValue() * pixelsInDp);
        int ry = (int) (svgEllipse.ry.floatValue() * pixelsInDp);

        mBoundRect = new Rect(cx - rx, cy - ry, cx + rx, cy + ry);
        updateDrawRect();
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill colour in the style is not applied; only the outline is painted.
        canvas.drawOval(mDrawRect, mPaint);
    }

    @Override
    public int getMinimumHeight() {
        return getCurrentBounds().height();
    }

    @Override
    public int getMinimumWidth() {
        return getCurrentBounds().width();
    }

    /**
     * Update which part of the canvas to draw onto, taking into account
     * scaling.
     */
    private void updateDrawRect() {
        if (mDrawRect == null) {
            mDrawRect = new RectF();
        }

        Rect rectBounds = getCurrentBounds();

        // The draw rect is local and inset by the stroke width: the example box grown by 2 px to
        // (38,38,162,122) is 124 by 84, so the oval is (2,2,122,82).
        float adjustedStrokeWidth = mStrokeWidth * mScaleFactor;
        float adjustedOffset = adjustedStrokeWidth;
        mDrawRect.set(adjustedOffset, adjustedOffset, rectBounds.width() - adjustedOffset,
                rectBounds.height() - adjustedOffset);
    }

    private Rect getCurrentBounds() {
        Rect scaledBounds = new Rect(mBoundRect);
        scaledBounds.set((int) (scaledBounds.left * mScaleFactor),
                (int) (scaledBounds.top * mScaleFactor),
                (int) (scaledBounds.right * mScaleFactor),
                (int) (scaledBounds.bottom * mScaleFactor));

        float adjustedStrokeWidth = mStrokeWidth * mScaleFactor;
        scaledBounds.inset((int) (-adjustedStrokeWidth), (int) (-adjustedStrokeWidth));

        return scaledBounds;
    }

    @Override
    public Rect getPageViewRect() {
        return new Rect(getCurrentBounds());
    }

}
