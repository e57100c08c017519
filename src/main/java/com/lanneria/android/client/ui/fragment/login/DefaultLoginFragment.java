/*
 * Shows the first login screen with two buttons and forwards a tap to the host activity: the
 * organizer button asks for the credentials form and the GID button for the join-with-GID form.
 * The host is taken as the callback when the fragment attaches and released when it detaches.
 * Clicks between those points reach the host, and any click after detaching is ignored.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;

public class DefaultLoginFragment extends Fragment implements View.OnClickListener {

	public interface Interface {
		void onShowLoginAsOrganizerForm();
		void onShowLoginWithGidForm();
	}

	@Nullable
	private Interface callback;

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The host activity must implement Interface, or this cast throws ClassCastException on
		// attach.
		callback = (Interface) context;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_default_login, container, false);
		rootView.findViewById(R.id.buttonLoginAsOrganizer).setOnClickListener(this);
		rootView.findViewById(R.id.buttonLoginWithGid).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(final View v) {
		if (callback != null) {
			switch (v.getId()) {
				case R.id.buttonLoginWithGid:
					callback.onShowLoginWithGidForm();
					break;
				case R.id.buttonLoginAsOrganizer:
					callback.onShowLoginAsOrganizerForm();
					break;
			}
		}
	}

	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}
}
