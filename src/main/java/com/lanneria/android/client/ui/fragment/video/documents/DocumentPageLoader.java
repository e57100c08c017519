/*
 * Loads one document page image by resource id, reading DocumentsCache first and falling back to
 * the server, which also fills the cache. The result is scaled so that neither side exceeds
 * maxSize, and it is wrapped together with the unscaled dimensions so that callers can map between
 * the two sizes.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

import java.io.IOException;
import java.io.InputStream;

public class DocumentPageLoader extends NewThreadLoader<DocumentPageLoader.ScaledBitmapWrapper> {

    private final String          resourceId;
    private final int             maxSize;
    private final DocumentsCache  cache;

    public DocumentPageLoader(final Context context, final String resourceId, final int maxSize) {
        super(context);
        // Each loader builds its own cache instance on the application context.
        this.cache = new DocumentsCache(Locator.locate(Application.class));
        this.resourceId = resourceId;
        this.maxSize = maxSize;
    }

    @Override protected ScaledBitmapWrapper loadInBackground(int id) throws InterruptedException {

        ScaledBitmapWrapper result = null;

        final Point originalSize = new Point();
        // On a cache hit, the original dimensions come from the full cached bitmap before it is
        // scaled.
        final Bitmap cachedBitmap = cache.loadBitmap(resourceId);
        if (cachedBitmap != null) {
            Debug.log(OutgoingDocumentViewerFragment.class, "Bitmap loaded from cache: " + resourceId);
            originalSize.set(cachedBitmap.getWidth(), cachedBitmap.getHeight());
            final Bitmap scaledBitmap = scaleBitmap(cachedBitmap);
            // scaleBitmap returns its input unchanged when it already fits. In that case recycling
            // is skipped, so the returned bitmap stays usable.
            if (scaledBitmap != cachedBitmap) {
                cachedBitmap.recycle();
            }
            result = new ScaledBitmapWrapper(scaledBitmap, originalSize);
        } else {
            try {
                final String page = String.format("/services/resource?resourceId=%s", resourceId);

                final InputStream inputStream = Locator.locate(Api.class).openStream(page);
                final Bitmap original;
                try {
                    original = BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                            // nothing to do here
                        }
                    }
                }

                // decodeStream returns null for data it cannot decode, and then the result stays
                // null.
                if (original != null) {
                    originalSize.set(original.getWidth(), original.getHeight());
                    final Bitmap scaledBitmap = scaleBitmap(original);
                    // Stores the full-size original before it is recycled, so later loads can
                    // rescale it to any maxSize.
                    cache.storeBitmap(resourceId, original);
                    if (original != scaledBitmap) {
                        original.recycle();
                    }
                    Debug.log(OutgoingDocumentViewerFragment.class, "Bitmap loaded from server: " + resourceId);
                    result = new ScaledBitmapWrapper(scaledBitmap, originalSize);
                }
            } catch (ApiException e) {
                // nothing to do here
            }
        }

        return result;
    }

    private Bitmap scaleBitmap(final Bitmap bitmap) {

        Bitmap result = bitmap;
        // Only shrinks images; images within maxSize on both sides are returned as they are.
        if (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {

            int maxWidth;
            int maxHeight;

            // The longer side becomes maxSize and the other keeps the aspect ratio. For example,
            // 2000×1000 with maxSize 1000 gives 1000×round(1000·1000/2000) = 1000×500. Square
            // images take the else branch and end up maxSize on both sides.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                maxWidth = maxSize;
                maxHeight = (int) Math.min(maxSize, Math.round(maxSize * (double) bitmap.getHeight() / bitmap.getWidth()));
            } else {
                maxHeight = maxSize;
                maxWidth = (int) Math.min(maxSize, Math.round(maxSize * (double) bitmap.getWidth() / bitmap.getHeight()));
            }

            result = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);

            Debug.log(DocumentPageLoader.class, String.format(
                    "Bitmap %dx%d scaled down to %dx%d",
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    maxWidth,
                    maxHeight));
        }

        return result;
    }

    public static class ScaledBitmapWrapper {

        private final Bitmap bitmap;
        private final Point  originalDimensions;

        private ScaledBitmapWrapper(final Bitmap bitmap, final Point originalDimensions) {
            this.bitmap = bitmap;
            // Copies the point so the caller's mutable Point is not shared, and the getter below
            // copies it again.
            this.originalDimensions = new Point(originalDimensions);
        }

        /**
         * Compares widths only. For example, a 1000-pixel-wide bitmap scaled from a
         * 2000-pixel-wide original gives 0.5.
         */
        public float getActualToOriginalRatio() {
            return (float) bitmap.getWidth() / originalDimensions.x;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Point getOriginalDimensions() {
            return new Point(originalDimensions);
        }
    }
}
