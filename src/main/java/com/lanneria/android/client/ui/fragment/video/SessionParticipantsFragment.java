/*
 * Shows the current session's participants in a filterable list, sorted by role and then by name,
 * and lets the user open a participant's card, invite people, change event settings or call every
 * reachable participant. The fragment registers with the shared SessionController when its view is
 * created and unregisters when the view is destroyed. Each state change either closes the card or
 * refreshes the adapter. Each model change that sets bit value 4 of the change mask also rebuilds
 * the buttons and the options menu, so their visibility and enabled state follow the latest model.
 * The call-all request runs in an AsyncTask and reports back only while the fragment is attached.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.newMobileApp.dto.CallParticipants;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.fragment.ParticipantsSearchFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferencePermissionsFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ParticipantCardFragment;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.ParticipantView;
import com.lanneria.android.client.util.FilterableListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SessionParticipantsFragment extends CardFragment implements SessionController.Listener {

	/**
	 * Exists only when the phone title view was inflated; on other devices it stays null and the
	 * raised-hands counter is skipped.
	 */
	@Nullable
	private TextView textCounter;
	
	private SessionController sessionController;
	private ParticipantsAdapter adapter;
	
	/**
	 * The controller and adapter are created once per fragment instance, so the adapter outlives
	 * any single card view.
	 */
	public SessionParticipantsFragment() {
		sessionController = Locator.locate(SessionController.class);
		adapter = new ParticipantsAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		setTitle(R.string.participants);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_participant_list, container, false);

		// find views
		ListView listView = (ListView) view.findViewById(R.id.listParticipants);
		// A tap opens the card of the participant at the tapped position of the adapter's current
		// list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ParticipantAggregator item = adapter.getItem(position);
				showFragment(ParticipantCardFragment.newInstance(item));
			}
		});

		FilterView filterView = (FilterView) view.findViewById(R.id.textQuery);

		// configure views
		listView.setAdapter(adapter);
		
		DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
		// A null domain or a null flag counts as no outgoing calls, which selects the hint without
		// the VVoIP option.
		boolean vvoip = domainInfo != null && domainInfo.mOutgoingCallAvailable != null && domainInfo.mOutgoingCallAvailable;
		filterView.setHint(getString(vvoip ? R.string.emailOrPhoneOrVVoIP : R.string.emailOrPhoneNoVVoIP));
		filterView.setListener(new FilterView.Listener() {

			@Override
			public void onTextChanged(String text) {
				// Each keystroke narrows the list through ParticipantsAdapter.acceptItem.
				adapter.setFilter(text);
			}
		});
		
		// connect controller
		sessionController.addListener(this);
		// Pulls the current state once, because the listener only reports later changes; an idle
		// session closes the card at once.
		onSessionStateChanged(sessionController, null);
		
		return view;
	}
	
	@Override
	public View onCreateCustomTitleView(LayoutInflater inflator, Context actionBarContext) {
		View customTitleView = null;
		// The custom title with the raised-hands counter is built only on phones; otherwise null
		// is returned.
		if (getActivity().getResources().getBoolean(R.bool.isPhone)) {
			customTitleView = inflator.inflate(R.layout.view_title_with_counter, null);
			((TextView) customTitleView.findViewById(R.id.textTitle)).setText(R.string.participants);
			textCounter = ((TextView) customTitleView.findViewById(R.id.textCounter));
			customTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
		return customTitleView;
	}
	
	@Override
	public void onDestroyCustomTitleView() {
		super.onDestroyCustomTitleView();
		setTitle(R.string.participants);
		
		// Dropping the reference makes updateItems skip the counter once the title view is gone.
		textCounter = null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Pairs with the addListener call in onCreateCardView, so no callbacks reach a fragment
		// without a view.
		sessionController.removeListener(this);
	}
	
	@Override
	public void onSetupButtons() {
		getNegativeButton()
			.setText(R.string.close)
			.displayAsHome()
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					goBack();
				}
			})
			;

		// Shown only when outgoing calls are possible at all, and enabled only while at least one
		// other participant is callable right now.
		getNeutralButton()
			.setText(R.string.outgoingCallCallAllLabel)
			.displayAsAction(R.drawable.selector_action_call_all)		
			.setVisible(canCallAnybody())
			.setEnabled(hasAnyoneToCall())
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					onCallAll();
				}
			})
			;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);;

		inflater.inflate(R.menu.fragment_participants_list_card, menu);
		
		// Both items are re-evaluated whenever onModelChanged invalidates the options menu.
		menu.findItem(R.id.action_add_participant)
			.setVisible(canInviteAnybody())
			;

		menu.findItem(R.id.action_settings)
			.setVisible(canChangeEventSettings())
			;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two items handled here and defers every other item to the
		// superclass.
		boolean success = true;
		switch (item.getItemId()) {
		case R.id.action_add_participant:
			showFragment(new ParticipantsSearchFragment());
			break;
		case R.id.action_settings:
			onChangeEventSettings();
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	tools
	//
	///////////////////////////////////////////////////////////////////////////////////////

	private boolean canChangeEventSettings() {
		boolean canChangeEventSettings = false;

		SessionModel sessionModel = sessionController.getModel();
		// Without a session model the settings action stays hidden.
		if (sessionModel != null) {
			ParticipantAggregator participantInfo = sessionModel.getUserParticipant();
			canChangeEventSettings = participantInfo.hasRole(ConferenceRoleType.Value.MODERATOR);
		}

		return canChangeEventSettings;
	}

	private void onChangeEventSettings() {
		ConferencePermissionsFragment fragment = new ConferencePermissionsFragment();
		fragment.setArguments(new Bundle());
		// Passes the current action bar title to the settings fragment under this key.
		fragment.getArguments().putString(
				"EXTRA_PRESERVED_TITLE",
				getActivity().getActionBar().getTitle().toString());
		showFragment(fragment);
	}

	/**
	 * Sends one request that asks the server to call all given participant ids. The neutral button
	 * is disabled before the task starts, and only a failure re-enables it.
	 */
	private class CallAllSyncTask extends AsyncTask<Void, Void, Throwable> {

		private final List<String> ids;

		private CallAllSyncTask(List<String> ids) {
			this.ids = ids;
		}

		@Override
		protected Throwable doInBackground(Void... args) {
			Throwable error = null;
			try {
				
				// Each id string is wrapped in its own DTO, preserving order; the whole batch goes
				// out in a single callParticipants request.
				List<ConferenceSessionParticipantId> dtoIds = new ArrayList<ConferenceSessionParticipantId>();
				for (String id : ids) {
					ConferenceSessionParticipantId dtoId = new ConferenceSessionParticipantId();
					dtoId.mId = id;
					dtoIds.add(dtoId);
				}
				
				Locator.locate(Api.class)
					.getNewMobileAppService()
						.callParticipants(new CallParticipants(dtoIds));
				
			} catch (ApiException | InterruptedException e) {
				error = e;
			}
			return error;
		}

		@Override
		protected void onPostExecute(Throwable error) {
			super.onPostExecute(error);
			
			// A task that finishes after the fragment detached must not touch buttons or the
			// activity.
			if (!isAttached()) {
				return;
			}
			
			if (error != null) {
				// On failure, setupButtons re-evaluates hasAnyoneToCall, which re-enables the
				// button disabled in onCallAll. On success the button stays disabled until the
				// next model change rebuilds it.
				setupButtons();
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}
		}
	}

	private void onCallAll() {
		SessionModel model = sessionController.getModel();
		if (model != null) {
			ArrayList<String> ids = new ArrayList<String>();

			ParticipantAggregator user = model.getUserParticipant();
			for (ParticipantAggregator p : model.getParticipants()) {
				// The user is excluded by reference identity. The remaining participants are
				// filtered with the same test that hasAnyoneToCall uses.
				if (p != user && canCallToParticipant(p)) {
					ids.add(p.getId());
				}
			}

			if (ids.size() > 0) {
				// Disabling the button before the task starts stops a second tap from sending a
				// duplicate request while the first one is running.
				getNeutralButton().setEnabled(false);

				new CallAllSyncTask(ids).execute();
			}
		}
	}

	private boolean canCallToParticipant(ParticipantAggregator participant) {
		// A participant is callable only with a non-empty phone number, when not already dialing
		// and when not already on audio.
		return participant != null
				&& !Strings.isNullOrEmpty(participant.getPhone())
				&& !participant.isDialing()
				&& !participant.isConnectedToAudio()
				;
	}

	private boolean canCallAnybody() {
		SessionModel sessionModel = sessionController.getModel();
		
		DomainDTO domainDto = Locator.locate(Api.class).getDomainInfo();
		// All of these must hold: outgoing calls enabled for the domain (a null flag means no), a
		// session model exists, the user may invite, and the conference is an audio conference.
		return domainDto != null && domainDto.mOutgoingCallAvailable != null && domainDto.mOutgoingCallAvailable
							&& sessionModel != null
							&& canInviteAnybody()
							&& sessionModel.getConference().isAudioConference();
	}

	private boolean hasAnyoneToCall() {
		boolean result = false;
		SessionModel model = sessionController.getModel();
		if (model != null) {
			ParticipantAggregator user = model.getUserParticipant();
			for (ParticipantAggregator p : model.getParticipants()) {
				if (p != user && canCallToParticipant(p)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private boolean canInviteAnybody() {
		SessionModel sessionModel = sessionController.getModel();
		return sessionModel != null
							&& sessionModel.userHasPermission(ConferencePermissionType.Value.INVITING_PARTICIPANTS);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	SessionController.Listener
	//
	///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onSessionStateChanged(SessionController controller, Object param) {
		// IDLE and RECOVERING_AUTO close the card; ACTIVE refreshes the list; other states leave
		// it unchanged.
		switch (controller.getStateType()) {
		case IDLE:
		case RECOVERING_AUTO:
			goBack();
			break;
		case ACTIVE:
			updateItems(controller.getModel());
			break;
		}
	}

	private void updateItems(SessionModel model) {
		if (model != null) {
			adapter.setItems(model.getVisibleParticipants());
			
			if (textCounter != null) {
				int raisedHandsCount = adapter.getRaisedHandsCount();
				// The counter shows an empty string rather than 0 when no other participant has a
				// raised hand.
				textCounter.setText(raisedHandsCount > 0 ? String.valueOf(raisedHandsCount) : "");
			}
		}
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		// Only changes carrying bit value 4 refresh the list, buttons and menu; other changes are
		// ignored here.
		if ((changesMask & 4) > 0) {
			updateItems(model);
			setupButtons();
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}
		}
	}

	@Override
	public boolean isModal() {
		return true;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	Adapter
	//
	///////////////////////////////////////////////////////////////////////////////////////

	private class ParticipantsAdapter extends FilterableListAdapter<ParticipantAggregator> implements Comparator<ParticipantAggregator> {

		private AvatarImageLoader loader;

		@Override
		public void setItems(List<ParticipantAggregator> items) {
			// Copies the items into a new list before sorting, so the model's own list is not
			// reordered.
			ArrayList<ParticipantAggregator> list = new ArrayList<ParticipantAggregator>();
			list.addAll(items);
			Collections.sort(list, this);
			super.setItems(list);
		}

		/**
		 *	1. MODERATOR
		 *	2. SPEAKER
		 *	3. ATTENDEE
		 *
		 */
		@Override
		public int compare(ParticipantAggregator lhs, ParticipantAggregator rhs) {
			// Higher masks sort first. For example, a participant with MODERATOR and ATTENDEE has
			// mask 5, which sorts before a SPEAKER-only participant with mask 2. Equal masks fall
			// back to comparing the names returned by Strings.indemnify.
			int l = computeRoleMask(lhs);
			int r = computeRoleMask(rhs);
			if (l > r) {
				return -1;
			} else if (l < r) {
				return 1;
			}

			String ln = Strings.indemnify(lhs.getName());
			String rn = Strings.indemnify(rhs.getName());
			return ln.compareTo(rn);
		}

		@Override
		protected boolean acceptItem(ParticipantAggregator item, String filter) {
			// Matching is a case-insensitive substring test, so the filter "ann" matches "Joanna".
			// A participant with a null name never matches.
			String itemFilter = item.getName();
			return
					itemFilter != null
					&&
					itemFilter.toLowerCase().contains(filter.toLowerCase())
					;
		}

		@Override
		protected View createView(View convertView, int viewType) {
			// One avatar loader is created lazily and then shared by every row view.
			if (loader == null) {
				loader = new AvatarImageLoader(SessionParticipantsFragment.this.getActivity(), R.dimen.avatarHeightSmall, R.color.mindLightFg);
			}
			return new ParticipantView(SessionParticipantsFragment.this.getContext(), loader);
		}

		@Override
		protected void updateView(ParticipantAggregator item, View convertView) {
			ParticipantView view = (ParticipantView) convertView;
			view.beginUpdate();
			view.setName(item.getName());
			view.setStatus(item.isJoined());
			// Rows without an avatar resource pass a null id to the view.
			view.setAvatar(item.getAvatarResource() == null ? null : item.getAvatarResource().mId);
			view.setRole(computeRoleMask(item));
			view.setHandRaised(isHandRaised(item));
			view.endUpdate();
		}
		
		private boolean isHandRaised(ParticipantAggregator participant) {
			// A missing web info object or a null hand state both count as a lowered hand.
			return
					participant.getWebInfo() != null
					&&
					participant.getWebInfo().mHandState != null
					&&
					participant.getWebInfo().mHandState
					;
		}

		/**
		 *	1. MODERATOR
		 *	2. SPEAKER
		 *	3. ATTENDEE
		 *
		 */
		private int computeRoleMask(ParticipantAggregator item) {
			// Each role sets one bit: ATTENDEE 1, SPEAKER 2, MODERATOR 4. Other roles add nothing,
			// and null roles give 0.
			int result = 0;
			if (item.getRoles() != null) {
				for (ConferenceRoleType role : item.getRoles()) {
					switch (role.mValue) {
					case ATTENDEE:
						result |= 1;
						break;
					case SPEAKER:
						result |= 1 << 1;
						break;
					case MODERATOR:
						result |= 1 << 2;
						break;
					}
				}
			}
			return result;
		}
		
		public int getRaisedHandsCount() {
			SessionModel model = sessionController.getModel();
			ParticipantAggregator userParticipant = (model != null ? model.getUserParticipant() : null);
			
			int count = 0;
			// Counts raised hands over the adapter's items. The user's own participant is skipped
			// using isMatchesWith rather than reference equality.
			for (ParticipantAggregator participant : getItems()) {
				
				if (
						(userParticipant == null || !userParticipant.isMatchesWith(participant))
						&&
						isHandRaised(participant)
						)
				{
					count++;
				}
			}
			return count;
		}
	}
}
