/*
 * Calls from fragments to their host activity to report attach, detach, resume and pause, set the
 * title and show dialog fragments.
 */
package com.lanneria.android.client.ui.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public interface ActivityToFragmentInterface {
	
	void onFragmentAttached(final Fragment fragment);
	
	void onFragmentDetached(final Fragment fragment);
	
	void onFragmentResumed(final Fragment fragment);
	
	void onFragmentPaused(final Fragment fragment);
	
	void setTitle(int titleResId);
	
	void showDialogFragment(String tag, DialogFragment dialogFragment);
}
