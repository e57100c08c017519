package com.lanneria.android.client.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

/**
 * General drawable cache used by {@link com.lanneria.android.client.util.image.AvatarImageLoader} class.
 *
 */
public interface DrawableCache {

    /**
     * Tries to get drawable from cache.
     *
     * @return held drawable or null if not cached
     */
    @Nullable Drawable findDrawable(Object token);

    /**
     * Stores given drawable in cache.
     *
     */
    void putDrawable(Object token, Drawable drawable);

}
