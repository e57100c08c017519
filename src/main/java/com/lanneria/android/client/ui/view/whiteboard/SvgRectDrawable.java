/*
 * Turns an SVG rect into a drawable that paints a black outline over an optional style fill. The
 * constructor converts x, y, width and height to a whole-pixel page-space box and fills mDrawRect
 * once. getCurrentBounds pads that box by the stroke width, and the minimum size and the page view
 * rect are all taken from it, while drawing uses local coordinates that start inside that padding.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caverock.androidsvg.SVG;
import com.lanneria.android.client.model.whiteboard.ElementStyle;

public class SvgRectDrawable extends SvgDrawable {

    /**
     * Scales the box and the stroke width together; at 1.0 the current bounds are mBoundRect grown
     * by the stroke width.
     */
    private float mScaleFactor = 1.0f;
    private final float mStrokeWidth;
    private Paint mFillPaint;
    private Paint mStrokePaint = new Paint();
    private final Rect mBoundRect;
    private Rect mDrawRect;

    public SvgRectDrawable(Context context, SVG.Rect svgRect) {
        super(context);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        ElementStyle style = new ElementStyle(svgRect);
        float pixelsInDp = getPixelsInDp();
        mStrokeWidth = style.getStrokeWidth() * pixelsInDp;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        if (style.hasStrokeAlpha()) {
            mStrokePaint.setAlpha(style.getStrokeAlpha());
        }

        if (style.hasFillColor()) {
            mFillPaint = new Paint();
            mFillPaint.setStyle(Paint.Style.FILL);
            mFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            mFillPaint.setColor(style.getFillColor());
            if (style.hasFillAlpha()) {
                mFillPaint.setAlpha(style.getFillAlpha());
            }
        }

        // Both corners are computed in dp and then truncated: x 10, y 20, width 30 and height 40
        // with a factor of 2 give (20,40,80,120).
        mBoundRect = new Rect((int) (svgRect.x.floatValue() * pixelsInDp), (int) (svgRect.y
                .floatValue() * pixelsInDp), (int) ((svgRect.x.floatValue() + svgRect.width
                .floatValue()) * pixelsInDp), (int) ((svgRect.y.floatValue() + svgRect.height
                .floatValue()) * pixelsInDp));
        // Must follow the assignment of mBoundRect, because the draw rect is derived from the
        // current bounds.
        updateDrawRect();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFillPaint != null) {
            // The fill is painted first so the outline is drawn over its edges.
            canvas.drawRect(mDrawRect, mFillPaint);
        }
        canvas.drawRect(mDrawRect, mStrokePaint);
    }

    @Override
    public int getMinimumHeight() {
        return getCurrentBounds().height();
    }

    @Override
    public int getMinimumWidth() {
        return getCurrentBounds().width();
    }

    private void updateDrawRect() {
        if (mDrawRect == null) {
            mDrawRect = new Rect();
        }
        Rect bound = getCurrentBounds();
        float adjustedStrokeWidth = mStrokeWidth * mScaleFactor;
        float adjustedOffset = adjustedStrokeWidth;
        // The example box grown by a 2 px stroke is (18,38,82,122), which is 64 by 84, so the
        // local draw rect becomes (2,2,62,82).
        mDrawRect.set((int) (adjustedOffset), (int) (adjustedOffset),
                (int) (bound.width() - adjustedOffset), (int) (bound.height() - adjustedOffset));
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
