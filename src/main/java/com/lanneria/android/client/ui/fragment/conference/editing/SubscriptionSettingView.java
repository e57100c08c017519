/*
 * Shows the subscription plan row for a conference. For owners, or a null model, it shows the
 * model's found subscription with its limits, or "unavailable" if none is found. The row is
 * pressable only when there is more than one filtered subscription to choose from. For other users
 * it shows the model's own subscription and is never pressable.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;

@SuppressLint("ViewConstructor")
class SubscriptionSettingView extends ConferenceSettingView
{
	public SubscriptionSettingView(Context context, int layoutResId)
	{
		super(context, layoutResId, R.string.plan);
	}

	@Override
	public boolean onSetValue(ConferenceModel model)
	{
		final boolean result;

		// A null model takes the owner path and shows "unavailable" without dereferencing the
		// model.
		if (model == null || model.isOwner())
		{
			SubscriptionDTO subscription = model != null ? model.findSubscription() : null;

			if (subscription == null)
			{
				Resources resources = getResources();
				assert resources != null;

				setStateText(resources.getString(R.string.unavailable));
				setDetailsShown(false);
			}
			else
			{
				setStateText(subscription.mName);
				setDetails(getDetailsText(subscription));
				setDetailsShown(true);
			}

			// With one filtered subscription there is nothing to choose, so the result is false;
			// with two or more it is true.
			result = model != null && model.getFilteredSubscriptions().size() > 1;
		}
		else
		{
			SubscriptionDTO subscription = model.getSubscription();

			// If a non-owner's model has no subscription, the state text and details are left as
			// they were.
			if (subscription != null)
			{
				setStateText(subscription.mName);
				setDetailsShown(true);
				setDetails(getDetailsText(subscription));
			}

			// Not pressable, because a non-owner cannot change the plan.
			result = !PRESSABLE;
		}

		return result;
	}

	/**
	 * Builds the same three pluralized limit lines as the selection list's caption, without the
	 * subscription name.
	 */
	private String getDetailsText(SubscriptionDTO subscription)
	{
		String participantsText = getResources().getQuantityString(R.plurals.subscriptionInfoParticipants, subscription.mMaxUsersPerConference, subscription.mMaxUsersPerConference);
		String speakersText = getResources().getQuantityString(R.plurals.subscriptionInfoActiveSpeakers,
				subscription.mMaxSpeakers, subscription.mMaxSpeakers);
		String conferenceText = getResources().getQuantityString(R.plurals.subscriptionInfoActiveConferences, subscription.mTotalConference, subscription.mTotalConference);

		return String.format("%s\n%s\n%s",
				participantsText,
				speakersText,
				conferenceText);
	}
}
