/*
 * Shows the conference run type as a label in a pressable settings row, choosing between the
 * automatic and manual strings.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.util.AttributeSet;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRunType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;

public class StartTypeSettingView extends ConferenceSettingView
{
	public StartTypeSettingView(Context context)
	{
		super(context, R.layout.view_conference_create_setting_multiline, R.string.runType);
	}

	public StartTypeSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.layout.view_conference_create_setting_multiline, R.string.runType);
	}

	@Override
	public boolean onSetValue(ConferenceModel model)
	{
		ConferenceTemplateDTO conferenceTemplate = model.getConferenceTemplate();

		// Only a non-null AUTO value shows the automatic label. A null run type, or any other
		// value, shows the manual label.
		if (conferenceTemplate.mRunType != null && conferenceTemplate.mRunType.mValue == ConferenceRunType.Value.AUTO)
		{
			setStateText(getResources().getString(R.string.runTypeAuto));
		}
		else
		{
			setStateText(getResources().getString(R.string.runTypeManually));
		}

		return PRESSABLE;
	}
}
