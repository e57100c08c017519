/*
 * Serves avatar drawables for ImageView and ImageSwitcher targets, checking a drawable cache
 * before falling back to the inherited server load. Each request looks up a token built from the
 * resource id, the stroke color and the request width. On a hit, any pending load for that view is
 * aborted and the drawable is set at once; on a miss, the request goes to the superclass.
 * Successful loads come back through deliverResult, which stores them under the same token. A null
 * id or a failed load yields the factory's shared placeholder instead of nothing.
 */
package com.lanneria.android.client.util.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.StateSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.drawable.AvatarDrawable;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

/**
 *
 * General class used to load IMD avatar images. Simply create instance with Android context and
 * request loading from server anytime (look {@link ImageLoader}).
 *
 */
public class AvatarImageLoader extends SoapImageLoader {

    /**
     * Attributes used in contexts.
     */
    private static final int[] ATTRS = { R.attr.avatarOverlayBorder };

    private final DrawableCache cache = Locator.locate( DrawableCache.class );
    private final DrawableFactory factory;

    /**
     * Holds the resolved color value, not the resource id. In the code shown it is used only as
     * part of the cache key, so loaders with different stroke colors never match each other's
     * entries.
     */
    private final int strokeColor;

    /**
     * Creates new image loader which will be able to load avatars with given edge size.
     *
     * @param requestedDimension dimension resource id of avatar image edge to be loaded
     */
    public AvatarImageLoader(final Context context, final int requestedDimension, final int strokeResourceId, boolean invisibleDisablesClick) {
        // The dimension resource is turned into pixels here. That pixel size becomes the request
        // width used for server requests, scaling, the placeholder size and the cache key.
        super(context, context.getResources().getDimensionPixelSize(requestedDimension));
        strokeColor = ContextCompat.getColor(context, strokeResourceId);

        // Reads the theme's avatarOverlayBorder reference. getResourceId yields 0 when the theme
        // does not set it, and the TypedArray has to be recycled once read.
        final TypedArray array = context.obtainStyledAttributes( ATTRS );
        final int avatarOverlayBorderId = array.getResourceId(0, 0);
        array.recycle();

        // Built after super() so getRequestWidth already returns the pixel size; the factory's
        // placeholder is created now, once per loader.
        this.factory = new StaticDrawableFactory(context, super.getRequestWidth(), avatarOverlayBorderId);
    }

    public AvatarImageLoader(final Context context, final int requestedDimension, final int strokeResourceId) {
        this(context, requestedDimension, strokeResourceId, true);
    }

    @NonNull
    @Override
    protected Drawable createDrawableForBitmap(Context context, Bitmap bitmap) {
        return factory.createDrawable(context, bitmap);
    }


    private Drawable createNoAvatarDrawable() {
        // A null bitmap makes the factory return its prebuilt placeholder, so each call gives back
        // the same instance rather than a new drawable.
        return factory.createDrawable(getContext(), null);
    }

    @Nullable
    @Override
    protected Drawable createDefaultDrawable(Context context) {
        // Non-null, unlike the superclass default, so failed or id-less loads deliver the
        // placeholder to the view and listener rather than ending in onError.
        return createNoAvatarDrawable();
    }

    @Override
    protected synchronized void deliverResult(final LoadingTask task, final Drawable drawable, final boolean shouldCache) {
        // The superclass call comes first: it clears the task's map entry and posts delivery to
        // the main thread. The caching below then runs on the calling worker thread while the
        // loader lock is held.
        super.deliverResult(task, drawable, shouldCache);

        // Only a successfully decoded bitmap arrives with shouldCache true; placeholders from
        // errors come with false, so a transient failure is not stored.
        if(drawable == null) {
            Debug.log(AvatarImageLoader.class, task + " not cached because of null drawable");
        } else if( !shouldCache ) {
            Debug.log(AvatarImageLoader.class, task + " not cached because caller denied caching");
        } else {
            Debug.log(AvatarImageLoader.class, task + " cached");
            // Keyed by the id the caller requested (the profile id when loading by profile), which
            // is the same key requestLoad looks up.
            putToCache(task.getResourceId(), drawable);
        }

    }

    @Override
    public synchronized void requestLoad(@NonNull ImageView imageView, @Nullable String resourceId, @Nullable Listener listener) {
        Debug.log(AvatarImageLoader.class, "Avatar requested from " + resourceId + " to ImageView@" + System.identityHashCode(imageView));
        // A null id returns the placeholder right away, so no task is created and nothing reaches
        // the network; any other id is a cache lookup that may return null.
        Drawable existingDrawable = tryToGetExistingDrawable(resourceId);

        if( existingDrawable == null ) {
            super.requestLoad(imageView, resourceId, listener);
        } else {
            Debug.log(AvatarImageLoader.class, "Request for " + resourceId + " delivered from cache");
            // Cancels any running or parked task for this view first, so an older request cannot
            // later overwrite the cached image.
            abortLoading(imageView);
            if( listener != null ) {
                listener.onResultDelivered(existingDrawable);
            }
            imageView.setImageDrawable(existingDrawable);
        }
    }

    @Override
    public synchronized void requestLoad(@NonNull ImageSwitcher imageSwitcher, @Nullable String resourceId, @Nullable Listener listener) {
        Debug.log(AvatarImageLoader.class, "Avatar requested from " + resourceId + " to ImageSwitcher@" + System.identityHashCode(imageSwitcher));
        Drawable existingDrawable = tryToGetExistingDrawable(resourceId);

        if( existingDrawable == null ) {
            super.requestLoad(imageSwitcher, resourceId, listener);
        } else {
            Debug.log(AvatarImageLoader.class, "Request for " + resourceId + " delivered from cache");
            abortLoading(imageSwitcher);
            if( listener != null ) {
                listener.onResultDelivered(existingDrawable);
            }
            imageSwitcher.setImageDrawable(existingDrawable);
        }
    }

    private Drawable tryToGetExistingDrawable(String resourceId) {
        return resourceId == null ? getNoAvatarDrawable() : getFromCache(resourceId);
    }

    private Drawable getFromCache(String resourceId) {
        // The token constructor takes id, color, size in that order; putToCache builds it the same
        // way, so stores and lookups produce equal keys.
        return cache.findDrawable(new DrawableCacheToken(resourceId, strokeColor, getRequestWidth()));
    }

    private void putToCache(String resourceId, Drawable drawable) {
        cache.putDrawable(new DrawableCacheToken(resourceId, strokeColor, getRequestWidth()), drawable);
    }

    public Drawable getNoAvatarDrawable() {
        return createNoAvatarDrawable();
    }

    private static interface DrawableFactory {
        Drawable createDrawable(Context context, @Nullable Bitmap bitmap);

    }

    private static class StaticDrawableFactory implements DrawableFactory {

        /**
         * Built once in the constructor and returned for every null bitmap, so all views showing
         * no avatar share this one instance.
         */
        private final Drawable cachedPlaceholder;
        private final int edgeSize;
        private final int overlayResourceId;

        private StaticDrawableFactory(Context context, int edgeSize, int overlayResourceId) {
            this.edgeSize = edgeSize;
            this.overlayResourceId = overlayResourceId;
            this.cachedPlaceholder = new AvatarDrawable(context, overlayResourceId, edgeSize);
        }

        @Override
        public Drawable createDrawable(Context context, @Nullable Bitmap bitmap) {
            return bitmap == null ? cachedPlaceholder : new AvatarDrawable(context, overlayResourceId, edgeSize, bitmap);
        }
    }



    /**
     * Wraps two static factories, one per overlay, in a StateListDrawable so that the pressed
     * overlay shows while the view is pressed.
     */
    private static class PressableDrawableFactory implements DrawableFactory {

        private final StaticDrawableFactory nonPressedDrawableFactory;
        private final StaticDrawableFactory pressedDrawableFactory;

        public PressableDrawableFactory(Context context, int edgeSize, int overlayResourceId, int pressedOverlayResourceId) {
            this.nonPressedDrawableFactory = new StaticDrawableFactory(context, edgeSize, overlayResourceId);
            this.pressedDrawableFactory = new StaticDrawableFactory(context, edgeSize, pressedOverlayResourceId);
        }

        @Override
        public Drawable createDrawable(Context context, @Nullable Bitmap bitmap) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose state spec matches. The pressed entry
            // must therefore precede WILD_CARD, which matches any state; in the reverse order, the
            // pressed look would never appear.
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawableFactory.createDrawable(context, bitmap));
            stateListDrawable.addState(StateSet.WILD_CARD, nonPressedDrawableFactory.createDrawable(context, bitmap));
            return stateListDrawable;
        }
    }

    /**
     * Same layout as the pressable factory, but it switches overlays on the activated state; the
     * activated entry is added before the wildcard for the same first-match reason.
     */
    private static class ActivableDrawableFactory implements DrawableFactory {

        private final StaticDrawableFactory nonPressedDrawableFactory;
        private final StaticDrawableFactory activatedDrawableFactory;

        public ActivableDrawableFactory(Context context, int edgeSize, int overlayResourceId, int activatedOverlayResourceId) {
            this.nonPressedDrawableFactory = new StaticDrawableFactory(context, edgeSize, overlayResourceId);
            this.activatedDrawableFactory = new StaticDrawableFactory(context, edgeSize, activatedOverlayResourceId);
        }

        @Override
        public Drawable createDrawable(Context context, @Nullable Bitmap bitmap) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_activated }, activatedDrawableFactory.createDrawable(context, bitmap));
            stateListDrawable.addState(StateSet.WILD_CARD, nonPressedDrawableFactory.createDrawable(context, bitmap));
            return stateListDrawable;
        }
    }

    /**
     * Cache key value: two tokens are equal when id, edge size and color all match, so separately
     * built tokens find the same entry.
     */
    private static class DrawableCacheToken {
        @Nullable String resourceId;
        int edgeSize;
        int color;

        private DrawableCacheToken(@Nullable String resourceId, int color, int edgeSize) {
            this.resourceId = resourceId;
            this.edgeSize = edgeSize;
            this.color = color;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DrawableCacheToken that = (DrawableCacheToken) o;

            if (color != that.color) return false;
            if (edgeSize != that.edgeSize) return false;
            if (resourceId != null ? !resourceId.equals(that.resourceId) : that.resourceId != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination. For example, a null id, edge size 96 and color 5
            // give 31 * 96 + 5 = 2981.
            int result = resourceId != null ? resourceId.hashCode() : 0;
            result = 31 * result + edgeSize;
            result = 31 * result + color;
            return result;
        }
    }

}
