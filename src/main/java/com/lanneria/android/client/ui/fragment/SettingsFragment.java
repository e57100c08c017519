/*
 * Shows a modal settings card with four checkboxes. Each box is bound both ways to one value in
 * the shared Settings object: the stored value sets the box when the view is created, and every
 * user toggle writes the new value straight back. There is no separate save step, so the Done
 * button only navigates back.
 */
package com.lanneria.android.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.ui.view.AdvancedCheckBox;
import com.lanneria.android.client.util.Locator;

public class SettingsFragment extends CardFragment
{
	/**
	 * Located once when the fragment is constructed and shared by every listener below.
	 */
	private Settings settings = Locator.locate(Settings.class);

	@Override
	public View onCreateCardView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		{
			AdvancedCheckBox checkboxEnableCameraYes = (AdvancedCheckBox) view.findViewById(R.id.checkboxEnableCameraAtEnter);
			// The stored state is applied before the listener is attached, so loading it never
			// writes it back; the three blocks below follow the same order.
			checkboxEnableCameraYes.setCheckedSilent(settings.getCameraDefault());
			checkboxEnableCameraYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Each toggle is stored at once through the setter, so leaving the card with
					// Done keeps every change.
					settings.setCameraDefault(isChecked);
				}
			});
		}

		{
			AdvancedCheckBox checkboxEnableMicYes = (AdvancedCheckBox) view.findViewById(R.id.checkboxEnableMicAtEnter);
			checkboxEnableMicYes.setCheckedSilent(settings.getMicDefault());
			checkboxEnableMicYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					settings.setMicDefault(isChecked);
				}
			});
		}

		{
			AdvancedCheckBox checkboxConfirmEventLeaving = (AdvancedCheckBox) view.findViewById(R.id.checkboxConfirmEventLeaving);
			checkboxConfirmEventLeaving.setCheckedSilent(settings.isConfirmEventLeaving());
			checkboxConfirmEventLeaving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					settings.setConfirmEventLeaving(isChecked);
				}
			});
		}
		
		
		{
			AdvancedCheckBox checkboxEnableAutologin = (AdvancedCheckBox) view.findViewById(R.id.checkboxEnableAutoLogin);
			checkboxEnableAutologin.setCheckedSilent(settings.isAutoLoginEnabled());
			checkboxEnableAutologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					settings.setAutoLoginEnabled(isChecked);
				}
			});
		}

		
		
		return view;
	}

	@Override
	public void onSetupButtons() {
		// The neutral button is the only one set up; it just goes back because changes are already
		// stored.
		getNeutralButton()
				.displayAsHome()
				.setText(R.string.done)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						goBack();
					}
				});
	}

	@Override
	public boolean isModal() {
		return true;
	}

}
