/*
 * Turns an SVG path into a drawable that strokes the path and, when the style has a fill colour,
 * fills it first. The constructor converts the path data with the library's PathConverter and
 * scales it to pixels. It then makes a separate drawing copy that is shifted so its stroke-padded
 * bounds begin at the local origin. getCurrentBounds recomputes those bounds from mPath on each
 * call and feeds the minimum size and the page view rect.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGAndroidRenderer;
import com.lanneria.android.client.model.whiteboard.ElementStyle;

public class SvgPathDrawable extends SvgDrawable {

    private float mScaleFactor = 1.0f;
    private Paint mFillPaint;
    private Paint mStrokePaint = new Paint();
    private final float mStrokeWidth;

    private Path mDrawPath;
    private Path mPath;

    public SvgPathDrawable(Context context, SVG.Path svgPath) {
        super(context);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        ElementStyle style = new ElementStyle(svgPath);
        float pixelsInDp = getPixelsInDp();
        mStrokeWidth = style.getStrokeWidth() * pixelsInDp;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(style.getStrokeColor());
        // setColor also takes the alpha from the colour, so the stroke is made opaque here, and
        // only a style stroke alpha can lower it.
        mStrokePaint.setAlpha(0xFF);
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

        SVGAndroidRenderer.PathConverter pathConverter = new SVGAndroidRenderer.PathConverter(svgPath.d);
        mPath = pathConverter.getPath();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(pixelsInDp, pixelsInDp);
        mPath.transform(scaleMatrix);
        mDrawPath = getScaledPath(mPath);
        Rect boundRect = getCurrentBounds();
        // Moves the drawing path so its padded bounds start at (0,0): a path spanning
        // (10,20)-(50,60) with a 2 px stroke has bounds (8,18,52,62), so it is moved by (-8,-18)
        // and (10,20) lands at (2,2).
        mDrawPath.offset(-boundRect.left, -boundRect.top);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFillPaint != null) {
            // A winding fill type is set before filling, so overlapping and self-crossing parts of
            // the path are filled too.
            mDrawPath.setFillType(Path.FillType.WINDING);
            canvas.drawPath(mDrawPath, mFillPaint);
        }
        canvas.drawPath(mDrawPath, mStrokePaint);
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
     * Transforms a copy, so mPath keeps the geometry set in the constructor.
     */
    private Path getScaledPath(Path path) {
        Path scaledPath = new Path(path);
        Matrix matrix = new Matrix();
        matrix.postScale(mScaleFactor, mScaleFactor);
        scaledPath.transform(matrix);
        return scaledPath;
    }

    /**
     * Takes the bounds of the scaled path, grows them by the scaled stroke width and truncates
     * each edge to an int.
     */
    private Rect getCurrentBounds() {
        Path scaledPath = getScaledPath(mPath);
        RectF pathBoundsF = new RectF();
        scaledPath.computeBounds(pathBoundsF, true);

        float adjustedStrokeWidth = mStrokeWidth * mScaleFactor;
        pathBoundsF.inset(-adjustedStrokeWidth, -adjustedStrokeWidth);

        Rect pathBounds = new Rect();
        pathBounds.set((int) pathBoundsF.left, (int) pathBoundsF.top, (int) pathBoundsF.right,
                (int) pathBoundsF.bottom);
        return pathBounds;
    }

    @Override
    public Rect getPageViewRect() {
        return new Rect(getCurrentBounds());
    }

}
