package com.lanneria.android.client.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

/**
 * Generic image loader. It is used to load and deliver to given target. Target is updated with fetched drawable
 * in UI thread and listener is called after every action as result. All actions related to loading are asynchronous.
 *
 */
public interface ImageLoader<T> {

    /**
     * Requests load data to given image view.
     *
     * @param target data destination
     * @param resourceId some kind of data identifier to be fetched
     * @param listener optional listener for callbacks
     */
    void requestLoad(@NonNull ImageView target, @Nullable T resourceId, @Nullable Listener listener);

    /**
     * Same as {@link #requestLoad(android.widget.ImageView, Object, Listener)} but applies to {@link android.widget.ImageSwitcher}.
     */
    void requestLoad(@NonNull ImageSwitcher target, @Nullable T resourceId, @Nullable Listener listener);

    /**
     * Pauses loading. Stores requested but not yet fetched targets and loads them if {@link #resumeLoading()} is called.
     */
    void pauseLoading();

    /**
     * Resumes loading if paused.
     */
    void resumeLoading();

    /**
     * Aborts fetching.
     */
    void abortLoading();

    /**
     * Aborts fetching for specific view
     */
    void abortLoading(Object view);

    /**
     * General listener for callbacks.
     */
    public static interface Listener {

        /**
         * Called when fetching result is about to be delivered to its target.
         *
         * @param fetchedDrawable fetched drawable
         */
        void onResultDelivered(Drawable fetchedDrawable);

        /**
         * Called when error occurred (network error, or whatever was thrown during execution).
         */
        void onError();
    }
}
