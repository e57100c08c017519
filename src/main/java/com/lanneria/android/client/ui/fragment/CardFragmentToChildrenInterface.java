/*
 * Card-facing interface with exactly the methods of ActivityToCardFragmentInterface, adding none.
 */
package com.lanneria.android.client.ui.fragment;

public interface CardFragmentToChildrenInterface extends ActivityToCardFragmentInterface {
}
