/*
 * Backs a spinner with a fixed array of strings, rendering each entry as a SpinnerElementView. The
 * closed spinner shows rows without paddings. getDropDownView reuses getView and then turns
 * paddings on for the open list.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanneria.android.client.ui.view.SpinnerElementView;

class StringArrayAdapter extends BaseAdapter
{
	/**
	 * The array is kept by reference, and each item's id is its position.
	 */
	private final String[] strings;
	private final int textGravity;

	public StringArrayAdapter(String[] strings, int textGravity)
	{
		this.strings = strings;
		this.textGravity = textGravity;
	}

	@Override
	public int getCount()
	{
		return strings.length;
	}

	@Override
	public String getItem(int position)
	{
		return strings[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public SpinnerElementView getView(int position, View convertView, ViewGroup parent)
	{
		SpinnerElementView elementView;

		// Gravity is applied only to newly created views. Recycled views come from this same
		// adapter, so they already carry it.
		if (convertView != null && convertView instanceof SpinnerElementView)
		{
			elementView = (SpinnerElementView) convertView;
		}
		else
		{
			elementView = new SpinnerElementView(parent.getContext());
			elementView.setGravity(textGravity);
		}

		elementView.setText(getItem(position));
		// Paddings are reset on every call, because a recycled view may come from the drop-down
		// list with paddings turned on.
		elementView.disablePaddings();

		return elementView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		SpinnerElementView elementView = getView(position, convertView, parent);

		elementView.enablePaddings();

		return elementView;
	}
}
