/*
 * Phone variant of the room list. It shows the rooms from RoomListLoader in a RecyclerView with
 * one-pixel dividers, filters them by the query the base fragment's search supplies, and forwards
 * taps to the host through the Interface callbacks. The host context must implement Interface, and
 * both the callbacks and the comet listener are held only from attach to detach. Every load result
 * and every query change rebuilds the adapter's filtered list and then refreshes the empty-state
 * view. A comet message starting with "conference" restarts the loader.
 */
package com.lanneria.android.client.ui.fragment.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.ui.fragment.BaseMainPhoneFragment;
import com.lanneria.android.client.ui.fragment.conference.HostInterface;
import com.lanneria.android.client.ui.view.CustomActionView;
import com.lanneria.android.client.ui.view.NoResultsView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.RoomView;
import com.lanneria.android.client.ui.view.RoomViewCondensed;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AnalyticsScreen("roomsList")
public class RoomsListFragmentPhone extends BaseMainPhoneFragment implements LoaderManager.LoaderCallbacks<List<MobileConferenceSessionInfoDTO>>,
	Api.CometListener {
	/**
	 * The adapter belongs to the fragment instance, so it outlives each destroyed and rebuilt
	 * view.
	 */
	private final RoomListAdapter roomsListAdapter = new RoomListAdapter();
	@Nullable
	private Interface callbacks;
	@Nullable
	private RecyclerView roomsListView;
	@Nullable
	private NoResultsView noResultsView;
	@Nullable
	private ProgressContainerView progressContainerView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host does not implement Interface.
		this.callbacks = (Interface) context;
		Locator.locate(Api.class).addCometListener(this);
	}

	@Nullable
	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		assert callbacks != null;

		View view = inflater.inflate(R.layout.fragment_nl_room_list, container, false);

		roomsListView = (RecyclerView) view.findViewById(R.id.listRooms);
		roomsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		roomsListView.setItemAnimator(new DefaultItemAnimator());
		roomsListView.setAdapter(roomsListAdapter);
		roomsListView.addItemDecoration(new RoomDividerDecoration());

		noResultsView = (NoResultsView) view.findViewById(R.id.emptyView);
		progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);

		// The spinner is shown at once. updateEmptyView reflects whatever the surviving adapter
		// already holds.
		progressContainerView.setProgress(true, false);
		updateEmptyView();

		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	@Override
	protected void onSearchViewCreated(EditText searchView) {
		searchView.setHint(R.string.roomName);
	}

	@Override
	public void onDestroyView() {
		// Cleared so that later loader or query callbacks, which null-check these fields, skip
		// views of a destroyed layout.
		roomsListView = null;
		noResultsView = null;
		progressContainerView = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Unregistering here stops comet-triggered reloads once callbacks becomes null.
		Locator.locate(Api.class).removeCometListener(this);
		this.callbacks = null;
		super.onDetach();
	}

	@Override
	public Loader<List<MobileConferenceSessionInfoDTO>> onCreateLoader(int id, Bundle args) {
		return new RoomListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<MobileConferenceSessionInfoDTO>> loader, List<MobileConferenceSessionInfoDTO> data) {
		// A null result from a failed request becomes an empty list. This clears the rows and
		// brings up the empty view.
		roomsListAdapter.setItems(data == null ? Collections.<MobileConferenceSessionInfoDTO>emptyList() : data);
		setProgress(false);
		updateEmptyView();
	}

	private void setProgress(boolean progress) {
		if (progressContainerView != null) {
			progressContainerView.setProgress(progress);
		}
	}

	private void updateEmptyView() {
		if (noResultsView != null) {
			// Visible only when no filtered rows remain, and the text depends on whether a query
			// is set. Example: 3 rooms and a query "zz" matching none gives a count of 0 and shows
			// noResultsFound.
			noResultsView.setVisibility(roomsListAdapter.getItemCount() <= 0 ? View.VISIBLE : View.INVISIBLE);
			noResultsView.setText(Strings.isNullOrEmpty(roomsListAdapter.query) ? R.string.noRooms : R.string.noResultsFound);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<MobileConferenceSessionInfoDTO>> loader) {
	}

	@Override
	public boolean onCometArrived(Comet comet) {
		if (comet.hasMessagesStartsWith("conference")) { // an update!
			// Any message prefixed with "conference" triggers a full refetch, and forceLoad starts
			// it immediately.
			getLoaderManager().restartLoader(0, null, this).forceLoad();
		}
		return false;
	}

	@Override
	protected void onCreateCustomActionViewItems(CustomActionView customActionView) {
		super.onCreateCustomActionViewItems(customActionView);
		// Join-by-gid and new-room icons; both just forward to the host callbacks.
		customActionView.addIcon(R.drawable.selector_action_join_by_gid, new JoinByGidListener());
		customActionView.addIcon(R.drawable.selector_action_new, new CreateNewEventListener());
	}

	@Override
	protected void onApplyQuery(String query) {
		// The adapter refilters first, so updateEmptyView sees the new count.
		roomsListAdapter.setQuery(query);
		updateEmptyView();
	}

	private class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.MyViewHolder> {
		/**
		 * originalItems holds the last loaded list. filteredItems is what is displayed, and every
		 * position and id refers to it.
		 */
		private final List<MobileConferenceSessionInfoDTO> filteredItems = new ArrayList<>();
		private final List<MobileConferenceSessionInfoDTO> originalItems = new ArrayList<>();
		private String query;

		RoomListAdapter() {
			// getItemId supplies stable ids, which let RecyclerView match rows across
			// notifyDataSetChanged.
			setHasStableIds(true);
		}

		public void setItems(List<MobileConferenceSessionInfoDTO> items) {
			this.originalItems.clear();
			// The elements are copied into this adapter's own list. items must not be null, which
			// is why onLoadFinished substitutes an empty list.
			this.originalItems.addAll(items);
			updateFilteredItems();
		}

		public void setQuery(String query) {
			this.query = query;
			updateFilteredItems();
		}

		private void updateFilteredItems() {
			this.filteredItems.clear();
			if (Strings.isNullOrEmpty(query)) {
				this.filteredItems.addAll(this.originalItems);
			} else {
				// Case-insensitive substring match run on the result of Strings.indemnify for each
				// name. Example: query "Dev" keeps a room named "Weekly dev sync".
				String entry = query.toLowerCase();
				for (MobileConferenceSessionInfoDTO item : this.originalItems) {
					String name = Strings.indemnify(item.mName).toLowerCase();
					if (name.contains(entry)) {
						this.filteredItems.add(item);
					}
				}
			}
			// Every item list or query change triggers a full refresh.
			notifyDataSetChanged();
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = new RoomViewCondensed(viewGroup.getContext());
			// Each row is full width with a fixed height taken from the
			// nlCondensedConferenceViewHeight dimension.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																					getResources().getDimensionPixelSize(R.dimen.nlCondensedConferenceViewHeight)));
			final MyViewHolder viewHolder = new MyViewHolder(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickTracker.isClickAllowed()) {
						int position = viewHolder.getAdapterPosition();
						// the position is unknown while the list is being refreshed
						if (position != RecyclerView.NO_POSITION && callbacks != null) {
							// filteredItems is the list the adapter position refers to. The room's
							// id string is handed to the host.
							callbacks.showRoomDetails(filteredItems.get(position).mId.mId);
						}
					}
				}
			});
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder viewHolder, int position) {
			RoomView roomView = (RoomView) viewHolder.itemView;
			roomView.setDto(filteredItems.get(position));
		}

		@Override
		public long getItemId(int i) {
			// Taken from the hash code of the room id string, so a room keeps its id across
			// reloads and refilters.
			return filteredItems.get(i).mId.mId.hashCode();
		}

		@Override
		public int getItemCount() {
			return filteredItems.size();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public MyViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	private class RoomDividerDecoration extends RecyclerView.ItemDecoration {
		private Paint paint;

		@Override
		public void onDraw(Canvas c, RecyclerView parent) {
			// Built lazily on the first draw, when getContext can supply the divider color.
			if (paint == null) {
				paint = new Paint();
				paint.setStrokeWidth(1f);
				paint.setColor(ContextCompat.getColor(getContext(), R.color.nlConferenceDividerBg));
				paint.setStyle(Paint.Style.STROKE);
				paint.setAntiAlias(false);
			}
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// The line sits at the child's bottom edge plus its top margin, inside the
				// one-pixel gap that getItemOffsets reserves. Example: top 100, margin 0 and
				// height 48 give y 148.
				int y = child.getTop() + params.topMargin + child.getHeight();
				drawDivider(c, left, y, right);
			}
		}

		protected void drawDivider(Canvas c, int left, int y, int right) {
			c.drawLine(left, y, right, y, paint);
		}

		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			// Reserves one pixel below every item for its divider.
			outRect.set(0, 0, 0, 1);
		}
	}

	private class CreateNewEventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignored while detached or when ClickTracker rejects the click.
			if (ClickTracker.isClickAllowed() && callbacks != null) {
				callbacks.createRoom();
			}
		}
	}

	private class JoinByGidListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (ClickTracker.isClickAllowed() && callbacks != null) {
				callbacks.joinWithGid();
			}
		}
	}

	/**
	 * Actions the host context must implement. showRoomDetails receives the room's id string.
	 */
	public interface Interface extends HostInterface {
		void createRoom();

		void joinWithGid();

		void showRoomDetails(String confGid);
	}
}
