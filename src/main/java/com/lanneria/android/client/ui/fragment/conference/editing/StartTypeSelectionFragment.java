/*
 * Lets the user choose whether a conference starts automatically or manually, using two radio
 * buttons. create attaches the model. The view preselects the button that matches the template's
 * mRunType, and checking a button writes the new run type into the template, commits the model and
 * navigates back.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRunType;

public class StartTypeSelectionFragment extends BaseConferenceEditFragment implements CompoundButton.OnCheckedChangeListener
{
	public static StartTypeSelectionFragment create(ConferenceModel model)
	{
		StartTypeSelectionFragment fragment = new StartTypeSelectionFragment();

		fragment.setModel(model);

		return fragment;
	}

	@Override
	public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_start_type_selection, container, false);

		RadioButton radioStartAutomatically = (RadioButton) view.findViewById(R.id.radioStartAutomatically);
		RadioButton radioStartManually = (RadioButton) view.findViewById(R.id.radioStartManually);

		// The listeners are attached only after this switch. That way the setChecked preselection
		// does not fire onCheckedChanged, which would commit and leave the screen at once.
		switch (getModel().getConferenceTemplate().mRunType.mValue)
		{
			case AUTO:
				radioStartAutomatically.setChecked(true);
				break;
			case MANUALLY:
				radioStartManually.setChecked(true);
				break;
		}

		radioStartAutomatically.setOnCheckedChangeListener(this);
		radioStartManually.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onSetupButtons()
	{
		// The negative button acts as a home-style Back and leaves without changing the model.
		getNegativeButton().displayAsHome().setText(R.string.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		setTitle(R.string.runType);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// When the selection moves, both buttons report a change. Only the newly checked one acts,
		// so each tap commits once.
		if (isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.radioStartAutomatically:
					// A new ConferenceRunType object replaces the template's field; the old object
					// is not modified.
					getModel().getConferenceTemplate().mRunType = new ConferenceRunType(ConferenceRunType.Value.AUTO);
					break;
				case R.id.radioStartManually:
					getModel().getConferenceTemplate().mRunType = new ConferenceRunType(ConferenceRunType.Value.MANUALLY);
					break;
			}

			// The commit runs before goBack, so the change is recorded before this screen is left.
			commitModel();

			goBack();
		}
	}

	/**
	 * The model is not re-read after the view is created, so the radio state reflects the model as
	 * of onCreateCardView.
	 */
	@Override
	protected void onModelChanged(ConferenceModel model)
	{

	}
}
