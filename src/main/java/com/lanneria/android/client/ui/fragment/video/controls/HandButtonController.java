/*
 * A dropdown button that raises or lowers the user's hand in the current conference. The
 * constructor reads whether the conference hides the hand feature, and isLockedByAncestor locks
 * the button from that flag. The selected state and the label follow the user's hand state in the
 * session model. A click starts a background task that flips the selection at once, sends the new
 * state through the conference web service, and then sets the selection to whatever state the call
 * ended with.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.DoHandUp;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

public class HandButtonController extends SessionButtonController {
	private Context context;
	/**
	 * Fixed in the constructor. It is true when no session model exists yet, so the button locks
	 * only after a conference reports HIDE_HAND_UP.
	 */
	private boolean handRiseAllowed;
	
	public HandButtonController(Context context) {
		this.context = context;
		setIconResId(R.drawable.selector_hand_dropdown);
		
		// check if hand rise feature is enabled
		SessionModel sessionModel = Locator.locate(SessionController.class).getModel();
		handRiseAllowed = sessionModel == null || 
				!sessionModel.getConference().hasFeature(ConferenceFeatureType.Value.HIDE_HAND_UP);
		
		// trigger listener
		onModelChanged(getSessionController().getModel(), 4);
	}

	@Override
	protected boolean isLockedByAncestor() {
		return !handRiseAllowed;
	}

	@Override
	public void onClick() {
		SessionModel model = getSessionController().getModel();
		ParticipantAggregator user = model != null ? model.getUserParticipant() : null;
		if (user != null) {
			// A missing web info or a null hand state counts as hand down, so the task then tries
			// to raise the hand.
			new SwitchHandStateTask(user.getWebInfo() != null && user.getWebInfo().mHandState != null &&
					user.getWebInfo().mHandState).execute();
		}
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		super.onModelChanged(model, changesMask);
		// Only mask bit 4 refreshes the selection; any other change leaves it as it is.
		if ((changesMask & 4) > 0) {
			ParticipantAggregator user = model != null ? model.getUserParticipant() : null;
			setSelected(user != null && user.getWebInfo() != null && user.getWebInfo().mHandState != null &&
					user.getWebInfo().mHandState);
		}
	}

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		// Selected means the hand is up, so the label offers to lower it.
		if (isSelected) {
			setText(context.getString(R.string.lowerHand));
		} else {
			setText(context.getString(R.string.riseHand));
		}
	}

	private class SwitchHandStateTask extends AsyncTask<Void, Void, Boolean> {
		private final boolean initialState;

		private SwitchHandStateTask(boolean initialState) {
			this.initialState = initialState;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Flips the selection before the request is sent; onPostExecute later replaces it with
			// the actual outcome.
			setSelected(!initialState);
			setBusy(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Api api = Locator.locate(Api.class);
				ConferenceWebServiceSoapBinding conference = api.getConferenceService();
				// When the enableSosm resource flag is on, the SOSM header and cookie header are
				// set on the binding before doHandUp is called.
				if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
					conference.setSosmHeaderContent(SosmDataBuilder.getHeaderForHandUp(!initialState));
					conference.setCookieHeader();
				}
				conference.doHandUp(new DoHandUp(!initialState));
				return !initialState;
			} catch (ApiException | InterruptedException ignore) {
			}
			// Reached on ApiException or interruption and returns the starting state, which undoes
			// the early flip. For example, with the hand down (false), the UI shows it raised, the
			// failure returns false, and the button shows it lowered again.
			return initialState;
		}

		@Override
		protected void onPostExecute(Boolean newState) {
			super.onPostExecute(newState);
			setSelected(newState);
			setBusy(false);
		}
	}
}
