/*
 * Shows the number of visible online participants as the label. For moderators and speakers it
 * also shows a badge counting other participants with raised hands. A click opens
 * SessionParticipantsActivity when an activity is available.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.ui.SessionParticipantsActivity;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;

import java.util.List;

public class ParticipantsButtonController extends SessionButtonController {
	public ParticipantsButtonController() {
		setSupportsCounting(true);
	}

	@Override
	public void onClick() {
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = new Intent(activity, SessionParticipantsActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	public void attachButton(View button) {
		// Only the first attached button primes the label, and it does so before the base class
		// records the attachment.
		if (button != null && !isAnyButtonAttached()) {
			onModelChanged(getSessionController().getModel(), 4);
		}
		super.attachButton(button);
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		super.onModelChanged(model, changesMask);
		// With no model, or without mask bit 4, the label and badge keep their previous values.
		if (model != null && (changesMask & 4) > 0) {
			setText(String.valueOf(model.getVisibleOnlineParticipants().size()));
			setCount(countParticipantsWithRisedHands(model.getVisibleOnlineParticipants(), model.getUserParticipant()));
		}
	}

	private int countParticipantsWithRisedHands(List<ParticipantAggregator> participants, ParticipantAggregator user) {
		int count = 0;
		// Users who are neither moderator nor speaker always get 0. For example, a moderator with
		// three others, two of them with raised hands, plus their own raised hand gets 2, because
		// the user is skipped.
		if (user.isModerator() || user.isSpeaker()) {
			for (ParticipantAggregator participant : participants) {
				if (participant.getWebInfo() != null && participant.getWebInfo().mHandState != null && participant.getWebInfo().mHandState &&
						!participant.isMatchesWith(user)) {
					++count;
				}
			}
		}
		return count;
	}
}
