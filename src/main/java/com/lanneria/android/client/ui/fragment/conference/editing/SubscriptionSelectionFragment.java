/*
 * A modal screen that lists the model's filtered subscriptions in a single-choice list, with the
 * current subscription checked. Tapping a usable row stores the checked subscription in the model,
 * commits it and navigates back. Model changes reload the adapter items through updateViews.
 * Subscriptions that are not usable for planning are drawn disabled and cannot be clicked.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.view.CardListItemView;
import com.lanneria.android.client.util.BaseListAdapter;

import java.util.List;

public class SubscriptionSelectionFragment extends BaseConferenceEditFragment
{
	/**
	 * Null until onCreateCardView runs, which is why setupAndCommitModel checks it.
	 */
	@Nullable
	private ListView listView;
	/**
	 * Created together with the fragment, so it outlives view recreation. updateViews replaces its
	 * items.
	 */
	private SubscriptionsListAdapter subscriptionsListAdapter = new SubscriptionsListAdapter();

	public static SubscriptionSelectionFragment create(ConferenceModel model)
	{
		SubscriptionSelectionFragment fragment = new SubscriptionSelectionFragment();

		fragment.setModel(model);

		return fragment;
	}

	@Override
	public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list_selector, container, false);

		listView = (ListView) view.findViewById(R.id.list);

		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(subscriptionsListAdapter);
		// The index comes from the same getFilteredSubscriptions list that updateViews loads into
		// the adapter, so the positions line up.
		listView.setItemChecked(findSelectedSubscriptionIndexInModel(), true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In single-choice mode the ListView checks the tapped row before calling this
				// listener. setupAndCommitModel therefore reads the tapped position through
				// getCheckedItemPosition.
				setupAndCommitModel();
				goBack();
			}
		});

		updateViews();

		return view;
	}

	@Override
	public void onSetupButtons()
	{
		getNeutralButton().displayAsHome().setText(R.string.back).setOnClickListener(new View.OnClickListener()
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

		setTitle(R.string.selectSubscription);
	}

	private void updateViews()
	{
		subscriptionsListAdapter.setItems(getSubscriptionList());
	}

	private int findSelectedSubscriptionIndexInModel()
	{
		// Returns 0, which checks the first row, when the model has no subscription id or that id
		// is not in the filtered list. For example, with ids a, b, c and current id b, the result
		// is 1.
		if (getModel().getSubscriptionId() != null)
		{
			String currentSubscriptionId = getModel().getSubscriptionId().mId;
			List<ConferenceModel.SubscriptionWrapper> subscriptionList = getSubscriptionList();
			ConferenceModel.SubscriptionWrapper subscription;

			for (int i = 0; i < subscriptionList.size(); i++)
			{
				subscription = subscriptionList.get(i);

				if (currentSubscriptionId.equals(subscription.mId.mId))
				{
					return i;
				}
			}
		}

		return 0;
	}

	private List<ConferenceModel.SubscriptionWrapper> getSubscriptionList()
	{
		return getModel().getFilteredSubscriptions();
	}

	private void setupAndCommitModel()
	{
		if (listView != null)
		{
			// Uses the row the list has checked, not the position argument of the click.
			getModel().setSubscription(subscriptionsListAdapter.getItem(listView.getCheckedItemPosition()));

			commitModel();
		}
	}

	@Override
	protected void onModelChanged(ConferenceModel model)
	{
		updateViews();
	}

	@Override
	public boolean isModal()
	{
		return true;
	}

	private class SubscriptionsListAdapter extends BaseListAdapter<ConferenceModel.SubscriptionWrapper>
	{
		@Override
		protected View createView(View parent, int position)
		{
			return new CardListItemView(getContext());
		}

		@Override
		protected void updateView(ConferenceModel.SubscriptionWrapper item, View convertView)
		{
			CardListItemView view = (CardListItemView) convertView;

			view.setCaption(getCaptionText(item));
			// The disabled look matches isEnabled below, which is what actually blocks clicks on
			// these rows.
			view.setEnabled(item.isUsableForPlanning());
		}

		@Override
		public boolean isEnabled(int position)
		{
			return getItem(position).isUsableForPlanning();
		}

		/**
		 * Returning false makes the ListView ask isEnabled for each row, so rows that are not
		 * usable become unclickable.
		 */
		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		private String getCaptionText(ConferenceModel.SubscriptionWrapper subscription)
		{
			// Each count both picks the plural form and fills its placeholder. The caption is the
			// name, a blank line, and then three count lines.
			String participantsText = getResources().getQuantityString(R.plurals.subscriptionInfoParticipants, subscription.mMaxUsersPerConference, subscription.mMaxUsersPerConference);
			String speakersText = getResources().getQuantityString(R.plurals.subscriptionInfoActiveSpeakers,
					subscription.mMaxSpeakers, subscription.mMaxSpeakers);
			String conferenceText = getResources().getQuantityString(R.plurals.subscriptionInfoActiveConferences, subscription.mTotalConference, subscription.mTotalConference);

			return String.format("%s\n\n%s\n%s\n%s",
					subscription.mName,
					participantsText,
					speakersText,
					conferenceText);
		}
	}
}
