/*
 * Turns an SVG circle into a drawable that paints an oval, with an optional fill, inside its own
 * local box. The constructor converts the centre and radius to whole pixels with the getPixelsInDp
 * factor, stores the page-space box in mBoundRect and fills mDrawRect once; draw only reuses that
 * rectangle. getCurrentBounds is the one source of size: the minimum width, the minimum height and
 * the page view rect all come from it, so each of them includes a stroke-width margin on every
 * side.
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

public class SvgCircleDrawable extends SvgDrawable {

    /**
     * Multiplies both the page-space box and the stroke width; at 1.0 the current bounds are
     * mBoundRect grown by the stroke width.
     */
    private float mScaleFactor = 1.0f;
    private final float mStrokeWidth;
    private Paint mFillPaint;
    private Paint mStrokePaint = new Paint();
    private RectF mDrawRect;
    private Rect mBoundRect;

    public SvgCircleDrawable(Context context, SVG.Circle svgCircle) {
        super(context);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        ElementStyle style = new ElementStyle(svgCircle);
        float density = getPixelsInDp();
        mStrokeWidth = style.getStrokeWidth() * density;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(Color.LTGRAY);
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        if (style.hasStrokeAlpha()) {
            mStrokePaint.setAlpha(style.getStrokeAlpha());
        }

        // Each value is truncated to whole pixels: centre (50,50) and radius 20 with a factor of 2
        // give cx = cy = 100 and r = 40, so mBoundRect is (60,60,140,140).
        int cx = (int) (svgCircle.cx.floatValue() * density);
        int cy = (int) (svgCircle.cy.floatValue() * density);
        int r = (int) (svgCircle.r.floatValue() * density);

        mBoundRect = new Rect(cx - r, cy - r, cx + r, cy + r);
        // Must run after mBoundRect is assigned, because the draw rect is derived from the current
        // bounds.
        updateDrawRect();

        if (style.hasFillColor()) {
            mFillPaint = new Paint();
            mFillPaint.setAntiAlias(true);
            mFillPaint.setColor(style.getFillColor());
            if (style.hasFillAlpha()) {
                mFillPaint.setAlpha(style.getFillAlpha());
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is painted first so the outline lies over its edge; without a style fill colour
        // only the outline is drawn.
        if (mFillPaint != null) {
            canvas.drawOval(mDrawRect, mFillPaint);
        }
        canvas.drawOval(mDrawRect, mStrokePaint);
    }

    @Override
    public int getMinimumWidth() {
        return getCurrentBounds().width();
    }

    @Override
    public int getMinimumHeight() {
        return getCurrentBounds().height();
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

        // The oval uses local coordinates inset by the stroke width, not the page position: the
        // example box grown by a 2 px stroke to (58,58,142,142) is 84 wide, so the oval is
        // (2,2,82,82).
        float adjustedStrokeWidth = mStrokeWidth * mScaleFactor;
        float adjustedOffset = adjustedStrokeWidth;
        mDrawRect.set(adjustedOffset, adjustedOffset, rectBounds.width() - adjustedOffset,
                rectBounds.height() - adjustedOffset);
    }

    /**
     * Returns a new Rect on each call, so callers may change it without affecting mBoundRect.
     */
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
