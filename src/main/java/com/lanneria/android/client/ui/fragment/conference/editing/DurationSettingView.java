/*
 * Settings row for the conference duration: the model's duration in milliseconds is shown as
 * zero-padded hours and minutes, and the row is always pressable.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.util.AttributeSet;

import com.lanneria.android.client.R;

import java.util.Locale;

/**
 * Setting row showing the conference duration as "hh:mm".
 */
public class DurationSettingView extends ConferenceSettingView
{
	public DurationSettingView(Context context)
	{
		super(context, R.layout.view_conference_create_setting, R.string.duration);
	}

	public DurationSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.layout.view_conference_create_setting, R.string.duration);
	}

	@Override
	public boolean onSetValue(ConferenceModel model)
	{
		// Integer division drops seconds, e.g. 5400000 ms gives 90 minutes, shown as "01:30";
		// hours are not capped, so 1500 minutes shows "25:00".
		long minutes = model.getDuration() / (60 * 1000);
		setStateText(String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60));
		return PRESSABLE;
	}
}
