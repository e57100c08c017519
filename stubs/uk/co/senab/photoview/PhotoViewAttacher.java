// Stand-in for uk.co.senab.photoview.PhotoViewAttacher (the PhotoView library, which no registry
// serves): pinch zoom, drag, double tap and single tap on an ImageView through its image matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the drawable fitted and centred in the view (the base matrix), then applies the user's
 * zoom and pan on top of it (the supplementary matrix). Zoom is kept between the minimum and
 * maximum scale, relative to the fitted size, and the image is kept from leaving the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private float mMinScale = 1f;
    private float mMaxScale = 3f;
    private boolean mZoomEnabled = true;
    private OnViewTapListener mViewTapListener;
    private OnMatrixChangedListener mMatrixChangeListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix(true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms in to twice the fitted size (within the limits), or back to fitted.
                float scale = getScale();
                // Double tap toggles only between two levels here, unlike the PhotoView library,
                // whose default double tap steps through its medium, maximum and minimum scales in
                // turn.
                float target = scale < 1.5f ? Math.min(2f, mMaxScale) : 1f;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        // Any value is stored unchecked in this stub, unlike the PhotoView library, which throws
        // IllegalArgumentException when the minimum is not below its medium scale.
        mMinScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        // Any value is stored unchecked in this stub, unlike the PhotoView library, which throws
        // IllegalArgumentException when the maximum is not above its medium scale.
        mMaxScale = maximumScale;
    }

    /**
     * Turning zoom off goes back to the fitted image and ignores touches.
     */
    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        if (!zoomable) {
            mSuppMatrix.reset();
            applyMatrix(false);
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    /**
     * The matrix from drawable to view coordinates, as shown now.
     */
    public Matrix getDisplayMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    /**
     * Shows the drawable through exactly this drawable-to-view matrix.
     */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        Matrix baseInverse = new Matrix();
        if (!mBaseMatrix.invert(baseInverse)) {
            return false;
        }
        mSuppMatrix.set(baseInverse);
        mSuppMatrix.postConcat(finalMatrix);
        applyMatrix(false);
        return true;
    }

    /**
     * To be called when the drawable changes: fits it anew and drops the zoom.
     */
    public void update() {
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mZoomEnabled || mImageView.getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        Drawable drawable = mImageView.getDrawable();
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        mBaseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix(false);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale * factor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix(true);
    }

    /**
     * The zoom relative to the fitted size.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Shows the current matrix, first keeping the image inside the view if asked: an image smaller
     * than the view is centred, a larger one may not show space beyond its edges.
     */
    private void applyMatrix(boolean checkBounds) {
        RectF rect = getDisplayRect();
        if (checkBounds && rect != null) {
            mSuppMatrix.postTranslate(boundDelta(rect.left, rect.right, getViewWidth()),
                    boundDelta(rect.top, rect.bottom, getViewHeight()));
            rect = getDisplayRect();
        }
        mImageView.setImageMatrix(getDisplayMatrix());
        if (mMatrixChangeListener != null && rect != null) {
            mMatrixChangeListener.onMatrixChanged(rect);
        }
    }

    private static float boundDelta(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDisplayMatrix().mapRect(rect);
        return rect;
    }

    private float getViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private float getViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }
}
