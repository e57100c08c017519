// Stand-in for uk.co.senab.photoview.PhotoView (the PhotoView library, which no registry serves):
// an ImageView that zooms and pans through a PhotoViewAttacher, plus the getMaxTextureSize() the
// document viewers ask for.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A zoomable image view.
 */
public class PhotoView extends ImageView {

    /**
     * Used until the view is drawn on a hardware canvas, which tells the real limit.
     */
    private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private final PhotoViewAttacher mAttacher;
    private int mMaxTextureSize = DEFAULT_MAX_TEXTURE_SIZE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttacher = new PhotoViewAttacher(this);
    }

    /**
     * The library's PhotoView also refreshes its attacher in setImageResource and setImageURI;
     * this stub refreshes it only here.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the super constructor before the attacher exists.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    public void setMinimumScale(float minimumScale) {
        mAttacher.setMinimumScale(minimumScale);
    }

    public void setMaximumScale(float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    public void setZoomable(boolean zoomable) {
        mAttacher.setZoomable(zoomable);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        mAttacher.setOnMatrixChangeListener(listener);
    }

    public Matrix getDisplayMatrix() {
        return mAttacher.getDisplayMatrix();
    }

    public boolean setDisplayMatrix(Matrix finalMatrix) {
        return mAttacher.setDisplayMatrix(finalMatrix);
    }

    /**
     * The largest bitmap side this view can draw.
     */
    public int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    /**
     * Unlike the library's PhotoView, this stub records the hardware canvas's bitmap limit here
     * for getMaxTextureSize.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas.isHardwareAccelerated()) {
            mMaxTextureSize = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        }
        super.onDraw(canvas);
    }
}
