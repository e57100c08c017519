/*
 * Shows the conference start as one capitalised line. The line is a relative date phrase from
 * Utils, then the localized "at" word, then the clock time. The row is always pressable.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.util.AttributeSet;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class StartTimeSettingView extends ConferenceSettingView
{
	/**
	 * HH:mm gives 24-hour time, for example 14:05. SimpleDateFormat is not thread-safe, so each
	 * view keeps its own instance and uses it only from onSetValue.
	 */
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public StartTimeSettingView(Context context)
	{
		super(context, R.layout.view_conference_create_setting_multiline, R.string.begin);
	}

	public StartTimeSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.layout.view_conference_create_setting_multiline, R.string.begin);
	}

	@Override
	public boolean onSetValue(ConferenceModel model)
	{
		// The model's SOAP-format start date becomes a MindCalendar. It supplies both the relative
		// date phrase and, through getTime(), the Date that gets formatted.
		MindCalendar time = MindCalendar.fromSoapTime(model.getStartDate());

		setStateText(
				Strings.capitaliseFirst(
						String.format(
								"%s %s %s",
								Utils.convertDateToStringWithRelatives(getContext(), time),
								getResources().getString(R.string.at),
								timeFormat.format(time.getTime())
						)
				)
		);

		return PRESSABLE;
	}
}
