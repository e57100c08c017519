/*
 * Keeps at most 20 drawables, since LruCache counts each entry as one by default, and evicts the
 * least recently used. Both methods are synchronized, so concurrent callers take turns.
 */
package com.lanneria.android.client.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

/**
 * General LRU drawable cache.
 *
 */
public class LruDrawableCache implements DrawableCache {

    private final LruCache<Object, Drawable> cache = new LruCache<>(20);

    @Nullable
    @Override
    public synchronized Drawable findDrawable(Object token) {
        return cache.get(token);
    }

    @Override
    public synchronized void putDrawable(Object token, @NonNull Drawable drawable) {
        cache.put(token, drawable);
    }

}
