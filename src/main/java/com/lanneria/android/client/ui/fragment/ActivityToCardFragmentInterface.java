/*
 * Calls a card fragment makes on its host activity: navigation with or without history, going
 * back, the three card buttons and the title.
 */
package com.lanneria.android.client.ui.fragment;

import android.support.v4.app.Fragment;

import com.lanneria.android.client.ui.CardActivity;

public interface ActivityToCardFragmentInterface {
	
	void showFragment(Fragment fragment);
	
	void showFragmentWithoutHistory(Fragment fragment);
	
	void goBack();
	
	void goBackToInitialFragment();
	
	CardActivity.ButtonInterface getPositiveButton();
	
	CardActivity.ButtonInterface getNegativeButton();
	
	CardActivity.ButtonInterface getNeutralButton();
	
	void setTitle(int titleResId);
	
	void setTitle(String title);
	
}
