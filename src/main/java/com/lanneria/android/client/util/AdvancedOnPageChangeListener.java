/*
 * Base listener: subclasses override the callbacks they need and call isScrolledByUser. Every
 * callback is empty except the scroll-state one, which sets the flag the getter reads.
 */
package com.lanneria.android.client.util;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that knows whether the current scroll was started by the user's drag or
 * by a call to setCurrentItem.
 */
public abstract class AdvancedOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private boolean mScrolledByUser;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * A drag marks the scroll as the user's until the pager comes to rest, so the page selected
     * while it settles counts as the user's too.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // SETTLING leaves the flag unchanged, so a scroll started by setCurrentItem settles with
        // false, while a fling after a drag stays true.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mScrolledByUser = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            mScrolledByUser = false;
        }
    }

    protected boolean isScrolledByUser() {
        return mScrolledByUser;
    }
}
