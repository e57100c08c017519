/*
 * Pager adapter whose pages are FakeFragment objects and whose page views are their views.
 * instantiateItem runs the whole forward lifecycle with no saved state and adds the view to the
 * pager. destroyItem removes the view and runs the backward lifecycle. A live list follows which
 * fragments are currently instantiated.
 */
package com.lanneria.android.client.ui.fakefragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Pager adapter that drives the lifecycle of {@link FakeFragment} pages.
 */
abstract public class FakeFragmentPagerAdapter
		extends PagerAdapter {
	
	
	private List<FakeFragment> fragments = new LinkedList<>();
	private Context context;
	
	protected FakeFragmentPagerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches by identity, so each page object must return the same view it created.
		return ((FakeFragment) object).getView() == view;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The container must be a ViewPager, or the cast throws.
		ViewPager pager = (ViewPager) container;
		// getItem must return a fragment that is still unattached, either new or fully detached,
		// or attach throws. onCreateView must return a view to add.
		FakeFragment fakeFragment = getItem(position);
		fakeFragment.attach(context);
		fakeFragment.create(null);
		fakeFragment.createView(LayoutInflater.from(context), container);
		fakeFragment.start();
		fakeFragment.resume();
		pager.addView(fakeFragment.getView());
		fragments.add(fakeFragment);
		return fakeFragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		FakeFragment fragment = (FakeFragment) object;
		// The view is removed before teardown, because destroyView clears the fragment's view
		// reference.
		container.removeView(fragment.getView());
		fragments.remove(fragment);
		fragment.pause();
		fragment.stop();
		fragment.destroyView();
		fragment.destroy();
		fragment.detach();
	}
	
	/**
	 * @param pos fragment position
	 * @return FakeFragment from list
	 */
	public abstract FakeFragment getItem(final int pos);
	
	public List<FakeFragment> getFragments() {
		// A read-only view of the internal list, so it reflects pages added or removed later.
		return Collections.unmodifiableList(fragments);
	}
}
