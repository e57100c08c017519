/*
 * Shows the rooms fetched by RoomListLoader in a ListView, filters them by the text typed into a
 * search action view, and opens a room card or the room creation screen on taps. The loader starts
 * when the view is created. It is restarted whenever a comet message starting with "conference"
 * arrives, because the fragment is a comet listener from attach to detach. Loaded rows go into
 * RoomsAdapter, which refreshes the empty-state view after each new item list or filter. The
 * filter text survives view recreation through pendingFilterValue: onDestroyView fills it and
 * onCreateOptionsMenu puts it back into the new FilterView.
 */
package com.lanneria.android.client.ui.fragment.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditActivity;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.NoResultsView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.RoomView;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.FilterableListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.List;

@AnalyticsScreen("roomsList")
public class RoomListFragment extends MindFragment implements LoaderManager.LoaderCallbacks<List<MobileConferenceSessionInfoDTO>>, Api.CometListener {
	private static final String EXTRA_FILTER_VALUE = "EXTRA_FILTER_VALUE";

	/**
	 * Created once per fragment instance. Because the instance is retained, the adapter and its
	 * loaded rows outlive each rebuilt view.
	 */
	private RoomsAdapter roomsAdapter = new RoomsAdapter();
	@Nullable
	private NoResultsView emptyView;
	@Nullable
	private ProgressContainerView progressContainerView;
	@Nullable
	private FilterView filterView;
	/**
	 * Carries the filter text from a destroyed FilterView to the next one. It is set in
	 * onDestroyView, then consumed and cleared in onCreateOptionsMenu.
	 */
	private String pendingFilterValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance lets the same adapter and pendingFilterValue be reused when the
		// activity is recreated.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Paired with removeCometListener in onDetach, so onCometArrived can trigger reloads only
		// while the fragment is attached.
		Locator.locate(Api.class).addCometListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room_list, container, false);
		assert view != null;

		emptyView = (NoResultsView) view.findViewById(R.id.emptyView);

		ListView listView = (ListView) view.findViewById(R.id.listRooms);
		listView.setAdapter(roomsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Navigation is skipped whenever ClickTracker reports the click as not allowed.
				if (ClickTracker.isClickAllowed()) {
					MobileConferenceSessionInfoDTO room = roomsAdapter.getItem(position);
					// The room's id string is passed to ConferenceCardActivity as
					// extra_session_id.
					Locator.locate(Crossroad.class).from(getActivity()).toActivity(ConferenceCardActivity.class).withExtra
							("extra_session_id", room.mId.mId).go();
				}
			}
		});

		progressContainerView = (ProgressContainerView) view.findViewById(R.id.progressContainer);
		// The spinner stays on until onLoadFinished turns it off.
		progressContainerView.setProgress(true);

		// initLoader reuses an existing loader with id 0 and delivers its last result. Only when
		// no such loader exists does it create a new RoomListLoader through onCreateLoader.
		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_search, menu);
		inflater.inflate(R.menu.fragment_room_list, menu);

		// The search item's action view is the FilterView. Each text change goes straight to the
		// adapter's filter.
		filterView = (FilterView) menu.findItem(R.id.action_search).getActionView();
		assert filterView != null;

		filterView.setHint(getString(R.string.roomName));
		filterView.setListener(new FilterView.Listener() {
			@Override
			public void onTextChanged(String text) {
				roomsAdapter.setFilter(text);
			}
		});

		// Restores the text saved by onDestroyView, then clears it so a later menu rebuild does
		// not apply it again.
		if (!Strings.isNullOrEmpty(pendingFilterValue)) {
			filterView.setText(pendingFilterValue);
			pendingFilterValue = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getInterface().setTitle(R.string.rooms);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.action_create_room:
				createRoom();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// filterView exists only between options menu creation and view destruction, so the text
		// is saved only in that window.
		if (filterView != null) {
			outState.putString(EXTRA_FILTER_VALUE, filterView.getText());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		progressContainerView = null;
		emptyView = null;
		if (filterView != null) {
			// Grabs the current search text before the reference is dropped, so the next
			// onCreateOptionsMenu can restore it.
			pendingFilterValue = filterView.getText();
			filterView = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Locator.locate(Api.class).removeCometListener(this);
	}

	private void createRoom() {
		Intent intent = new Intent(getActivity(), ConferenceCreateOrEditActivity.class);
		intent.putExtra("extra_type", "extra_type_room");
		startActivity(intent);
	}

	@Override
	public Loader<List<MobileConferenceSessionInfoDTO>> onCreateLoader(int id, Bundle args) {
		return new RoomListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<MobileConferenceSessionInfoDTO>> loader, List<MobileConferenceSessionInfoDTO> data) {
		// A null result, which the loader returns when the service call fails, leaves the previous
		// rows in place, but the spinner still stops.
		if (data != null) {
			roomsAdapter.setItems(data);
		}
		if (progressContainerView != null) {
			progressContainerView.setProgress(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<MobileConferenceSessionInfoDTO>> loader) {
		// After a reset the data is gone, so the spinner shows again until a new load finishes.
		if (progressContainerView != null) {
			progressContainerView.setProgress(true);
		}
	}

	@Override
	public boolean onCometArrived(Comet comet) {
		if (comet.hasMessagesStartsWith("conference")) { // an update!
			// restartLoader replaces loader 0 with a fresh RoomListLoader, and forceLoad makes it
			// start fetching at once.
			getLoaderManager().restartLoader(0, null, this).forceLoad();
		}
		return false;
	}

	private class RoomsAdapter extends FilterableListAdapter<MobileConferenceSessionInfoDTO> {
		private void updateEmptyView() {
			if (emptyView != null) {
				List<MobileConferenceSessionInfoDTO> items = getFilteredItems();
				// Example: a filter "xyz" that matches nothing makes isEmpty and hasFilter both
				// true, so noResultsFound is shown. With no filter and no rooms, the view shows
				// noRooms instead.
				boolean isEmpty = items == null || items.isEmpty();
				boolean hasFilter = !Strings.isNullOrEmpty(getFilter());

				// INVISIBLE hides the empty view but keeps its layout space.
				emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
				emptyView.setText(hasFilter ? R.string.noResultsFound : R.string.noRooms);
			}
		}

		@Override
		public void setFilter(String filter) {
			super.setFilter(filter);
			updateEmptyView();
		}

		@Override
		public void setItems(List<MobileConferenceSessionInfoDTO> items) {
			super.setItems(items);
			updateEmptyView();
		}

		@Override
		protected View createView(View parent, int position) {
			return new RoomView(getContext());
		}

		@Override
		protected void updateView(MobileConferenceSessionInfoDTO item, View convertView) {
			RoomView roomView = (RoomView) convertView;
			roomView.setDto(item);
		}

		@Override
		protected boolean acceptItem(MobileConferenceSessionInfoDTO item, String filter) {
			// Case-insensitive substring match on the room name. A room with a null name never
			// passes.
			return item.mName != null && item.mName.toLowerCase().contains(filter.toLowerCase());
		}
	}
}
