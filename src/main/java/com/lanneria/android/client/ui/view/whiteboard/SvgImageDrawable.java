/*
 * Draws an SVG image element as a bitmap that it loads from the image href. The drawable's size
 * and page position come straight from the element's x, y, width and height in pixels. If a shared
 * cache already holds a bitmap for the href, that bitmap is used at once. Otherwise a background
 * task opens the href through the Api, decodes the stream, scales the result to the view rect,
 * caches it and invalidates the drawable. Until then draw paints nothing.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;

import com.caverock.androidsvg.SVG;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Draws bitmap if available, or requests it to be downloaded otherwise.
 */
public class SvgImageDrawable extends SvgDrawable {

    /**
     * Shared by every image drawable; a cached thread pool starts a new thread for a download
     * whenever no idle thread is available.
     */
    private static Executor mBitmapLoader = Executors.newCachedThreadPool();

    /**
     * Keyed by href. LruCache counts entries by default, so with a limit of 4 at most four bitmaps
     * are kept, and the least recently used is dropped first.
     */
    private static LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(4);

    private RectF mViewRect;

    /**
     * Written by the loader thread and read by draw; volatile makes the new bitmap visible to the
     * drawing thread.
     */
    private volatile Bitmap mBitmap;

    public SvgImageDrawable(Context context, final SVG.Image svgImage) {
        super(context);
        float pixelsInDp = getPixelsInDp();
            mViewRect = new RectF(svgImage.x.floatValue() * pixelsInDp, svgImage.y.floatValue()
                * pixelsInDp, (svgImage.x.floatValue() + svgImage.width.floatValue()) * pixelsInDp,
                (svgImage.y.floatValue() + svgImage.height.floatValue()) * pixelsInDp);

        // A cache hit skips the download; the cached bitmap was scaled to the view rect of
        // whichever drawable loaded it.
        mBitmap = mBitmapCache.get(svgImage.href);
        if (mBitmap == null) {
            mBitmapLoader.execute(new Runnable() {
                @Override
                public void run() {
                    InputStream stream = null;
                    try {
                        stream = Locator.locate(Api.class).openStream(svgImage.href);
                        Bitmap decoded = BitmapFactory.decodeStream(stream);
                        // A stream that does not decode leaves mBitmap null, so draw keeps
                        // painting nothing.
                        if (decoded == null) {
                            return;
                        }
                        // Scaled to the view rect size once so that draw can place it at the
                        // origin without scaling it again.
                        mBitmap = Bitmap.createScaledBitmap(decoded,
                                (int) mViewRect.width(), (int) mViewRect.height(), false);
                        mBitmapCache.put(svgImage.href, mBitmap);
                        // Requests a redraw now that a bitmap is available.
                        invalidateSelf();
                    } catch (ApiException e) {
                        Debug.log(e);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                // The image has already been read, so nothing more is needed.
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public int getMinimumHeight() {
        return (int) mViewRect.height();
    }

    @Override
    public int getMinimumWidth() {
        return (int) mViewRect.width();
    }

    @Override
    public Rect getPageViewRect() {
        return new Rect((int) mViewRect.left, (int) mViewRect.top, (int) mViewRect.right,
                (int) mViewRect.bottom);
    }

}
