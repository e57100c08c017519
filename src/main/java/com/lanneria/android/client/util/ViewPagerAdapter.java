/*
 * Fits a subclass that builds page views to the pager's object-keyed page model. Each page's view
 * is added to the pager when created, removed when destroyed, and matched to its key by identity.
 */
package com.lanneria.android.client.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are plain views: each page's view is its key object.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    /**
     * Creates the view of the page; the adapter adds it to the pager.
     */
    public abstract View getView(int position, ViewPager pager);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast needs the container to be a ViewPager, which is the case when the adapter is
        // set on a pager.
        View view = getView(position, (ViewPager) container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
