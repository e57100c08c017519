/*
 * Card listing the session's visible polls, opened with an inquiry array in its arguments and kept
 * current from SessionController. onCreate seeds the adapter from that array and throws if it is
 * missing. Afterwards refreshInquiryList reads the session model on menu creation, on resume and
 * on inquiry-list changes. It updates the unanswered counter, switches between the list and the
 * empty view, and writes the latest list back into the arguments. Tapping a row opens either the
 * answering screen or the results screen for that inquiry.
 */
package com.lanneria.android.client.ui.fragment.video.polls;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.soap.inquiry.dto.QuizStateType;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.CardListItemView;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Locator;

import java.util.Arrays;
import java.util.List;

public class InquiryListCardFragment extends CardFragment implements SessionController.Listener {

	/**
	 * Argument key for a Parcelable array of Inquiry; onCreate requires it.
	 */
	public final static String EXTRA_INQUIRY_ARRAY = "extra_inquiry_array";

	@Nullable
	private TextView unansweredInquiriesCounter;
	@Nullable
	private ListView listView;
	@Nullable
	private View emptyListContainer;
	/**
	 * Created in the constructor so it exists before onCreate fills it and before the list view
	 * binds to it.
	 */
	private InquiryListAdapter adapter;

	public InquiryListCardFragment() {
		this.adapter = new InquiryListAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle arguments = getArguments();
		if (arguments != null) {
			Parcelable[] inquiryArray = arguments.getParcelableArray(EXTRA_INQUIRY_ARRAY);
			if (inquiryArray != null) {
				// getParcelableArray returns Parcelable[], and copyOf with Inquiry[].class turns
				// it into a typed array; an element that is not an Inquiry raises
				// ArrayStoreException.
				Inquiry[] inquiries =
						Arrays.copyOf(inquiryArray, inquiryArray.length, Inquiry[].class);
				adapter.setItems(Arrays.asList(inquiries));
				return;
			}
		}
		// Reached when the arguments or the array are absent, so the fragment cannot start without
		// an initial list.
		throw new NullPointerException("No EXTRA_INQUIRY_ARRAY provided");
	}

	@Override
	public View onCreateCardView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		setTitle(R.string.polls);
		View view = inflater.inflate(R.layout.fragment_inquiry_list, container, false);
		assert view != null;

		listView = (ListView) view.findViewById(R.id.pollsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPoll(adapter.getItem(position));
			}
		});
		emptyListContainer = view.findViewById(R.id.emptyListContainer);
		// Registered per view and removed in onDestroyView, so model callbacks only reach views
		// that still exist.
		Locator.locate(SessionController.class).addListener(this);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_inquiry_list, menu);

		View view = menu.findItem(R.id.view_inquiry_counter).getActionView();
		// The counter lives in the menu's action view and exists only once the menu is built, so
		// the list is refreshed right away to fill it.
		unansweredInquiriesCounter = (TextView) view.findViewById(R.id.text);
		refreshInquiryList(Locator.locate(SessionController.class).getModel());
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionController service = Locator.locate(SessionController.class);
		SessionModel model = service.getModel();
		refreshInquiryList(model);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Locator.locate(SessionController.class).removeListener(this);
		unansweredInquiriesCounter = null;
		listView = null;
		emptyListContainer = null;
	}

	private void refreshInquiryList(SessionModel model) {
		if (model != null) {
			List<Inquiry> visibleInquiries = model.getVisibleInquiries();
			if (unansweredInquiriesCounter != null) {
				int unansweredInquiries = model.getUnansweredInquiryCount();
				// A count of zero or below hides the badge but keeps its space (INVISIBLE); for
				// example, 3 unanswered shows "3".
				if (unansweredInquiries <= 0) {
					unansweredInquiriesCounter.setVisibility(View.INVISIBLE);
				} else {
					unansweredInquiriesCounter.setVisibility(View.VISIBLE);
					unansweredInquiriesCounter.setText(String.valueOf(unansweredInquiries));
				}
			}
			// When the list is empty the adapter keeps its previous items, and only the empty
			// container is shown.
			if (visibleInquiries.size() > 0) {
				applyVisibility(listView, true);
				applyVisibility(emptyListContainer, false);
				adapter.setItems(visibleInquiries);
			} else {
				applyVisibility(listView, false);
				applyVisibility(emptyListContainer, true);
			}

			// Stores the latest visible list so a recreated fragment's onCreate restores it
			// instead of the list it was first given.
			if (getArguments() != null) {
				getArguments().putParcelableArray(EXTRA_INQUIRY_ARRAY,
						visibleInquiries.toArray(new Inquiry[visibleInquiries.size()]));
			}
		}
	}

	private void applyVisibility(View view, boolean isVisible) {
		if (view != null) {
			view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	private void showPoll(Inquiry inquiry) {
		// Opens the answering screen when the inquiry is in progress and unanswered, or whenever
		// its results may not be viewed; otherwise it opens results. For example, an answered
		// in-progress inquiry with viewable results goes to results.
		if ((!inquiry.isAnswered() && inquiry.getState() == QuizStateType.Value.IN_PROGRESS)
				|| !inquiry.isCanViewResults()) {
			InquiryPollFragment fragment = new InquiryPollFragment();
			fragment.setArguments(new Bundle());
			fragment.getArguments().putParcelable(
					"extra_inquiry", inquiry);
			showFragment(fragment);
		} else {
			InquiryPollResultsFragment fragment = new InquiryPollResultsFragment();
			fragment.setArguments(new Bundle());
			fragment.getArguments().putParcelable(
					"extra_inquiry", inquiry);
			showFragment(fragment);
		}
	}

	@Override
	public void onSessionStateChanged(SessionController controller,
									  @Nullable Object errorData) {
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changeKindMask) {
		// 0x10 marks a change of the inquiry list
		if ((changeKindMask & 0x10) > 0) {
			// Other change kinds are ignored; a mask of 0x11 refreshes the list, but 0x01 does
			// not.
			refreshInquiryList(model);
		}
	}

	@Override
	public void onSetupButtons() {
		getNeutralButton()
				.setText(R.string.close)
				.displayAsHome()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}

	@Override
	public boolean isModal() {
		return true;
	}

	/**
	 * Rows are CardListItemView with an arrow button, highlighted and activated when the inquiry
	 * awaits an answer, using the same test as the first clause in showPoll.
	 */
	private class InquiryListAdapter extends BaseListAdapter<Inquiry> {

		@Override
		protected View createView(View parent, int type) {
			CardListItemView view = new CardListItemView(getContext());
			view.setButton(R.drawable.selector_card_row_arrow);
			return view;
		}

		@Override
		protected void updateView(Inquiry inquiry, View view) {
			CardListItemView inquiryView = (CardListItemView) view;
			boolean isUnansweredInquiry = !inquiry.isAnswered() && inquiry.getState() == QuizStateType.Value.IN_PROGRESS;
			inquiryView.setHighlighted(isUnansweredInquiry);
			inquiryView.setActivated(isUnansweredInquiry);
			inquiryView.setCaption(inquiry.getPoll().getName());
		}
	}
}
