package com.lanneria.android.client.ui.fragment.contacts;

import android.widget.AbsListView;

import com.lanneria.android.client.util.image.AvatarImageLoader;

/**
 * An implementation of {@link AbsListView.OnScrollListener} that controls
 * pause and resume of {@link AvatarImageLoader} in view scrolling process.
 */
class AvatarLoadingControlListener implements AbsListView.OnScrollListener {

    /**
     * The constructor.
     *
     * @param loader the avatar image loader.
     */
    AvatarLoadingControlListener(AvatarImageLoader loader) {
        this.loader = loader;
    }

    /**
     * It does nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
    }

    /**
     * It pauses the loader when the {@code scrollState} is equal to
     * {@link AbsListView.OnScrollListener#SCROLL_STATE_FLING} and resumes it otherwise.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses loading; idle and touch scroll both resume it, so decoding continues
        // while the finger drags and stops only during fast momentum scrolling.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                loader.pauseLoading();
                break;
            default:
                loader.resumeLoading();
                break;
        }
    }

    /**
     * Set once in the constructor and never replaced, so every state change is forwarded to the
     * same loader.
     */
    private final AvatarImageLoader loader;

}
