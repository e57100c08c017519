/*
 * Shows a dropdown of chat recipients anchored to a view; picking an entry sets the ChatController
 * recipient. Its state is the anchor, the arrow gravities and an isShown flag. sync() tears down
 * and rebuilds the dialog whenever the anchor or the flag changes, and once more on the anchor's
 * next layout change. Only isShown survives parceling, so after a restore the dropdown reappears
 * once attachAnchor supplies an anchor. The list holds the visible online participants other than
 * the current user, sorted by role then name, and is refreshed when a model change has bit value 4
 * set.
 */
package com.lanneria.android.client.ui.fragment.video.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.chat.ChatController;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.ui.fragment.video.controls.ControlsDropdown;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RecipientSelector implements Parcelable, SessionController.Listener,
		Comparator<ParticipantAggregator> {

	private final SessionController sessionController;
	private final ParticipantsAdapter adapter;

	private View view;
	private Dialog dialog;
	private int gravityArrowSide, gravityArrowAlignment;
	private boolean isShown = false;

	public RecipientSelector() {
		sessionController = Locator.locate(SessionController.class);
		adapter = new ParticipantsAdapter();
	}

	/**
	 * Only the shown flag is read back; the anchor and gravities must be supplied again through
	 * attachAnchor.
	 */
	private RecipientSelector(Parcel in) {
		sessionController = Locator.locate(SessionController.class);
		adapter = new ParticipantsAdapter();
		
		isShown = in.readInt() > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isShown ? 1 : 0);
	}

	public static final Creator<RecipientSelector> CREATOR = new Creator<RecipientSelector>() {
		public RecipientSelector createFromParcel(Parcel in) {
			return new RecipientSelector(in);
		}

		public RecipientSelector[] newArray(int size) {
			return new RecipientSelector[size];
		}
	};

	public void attachAnchor(View view, int gravityArrowSide, int gravityArrowAlignment) {
		sessionController.addListener(this);

		// For a new anchor, the layout listener is removed before being added so it is never
		// registered twice; sync then rebuilds the dialog against the new anchor.
		if (this.view != view) {
			view.removeOnLayoutChangeListener(onLayoutChangeListener);
			view.addOnLayoutChangeListener(onLayoutChangeListener);

			this.view = view;
			this.gravityArrowAlignment = gravityArrowAlignment;
			this.gravityArrowSide = gravityArrowSide;

			sync();
		}
	}

	public void detachAnchor() {
		// isShown is left untouched, so sync here only dismisses the dialog, and attaching again
		// later reopens it.
		sessionController.removeListener(this);

		if (view != null) {
			view.removeOnLayoutChangeListener(onLayoutChangeListener);
		}

		this.view = null;
		this.gravityArrowAlignment = this.gravityArrowSide = 0;

		sync();
	}

	public void setShown(boolean isShown) {
		if (this.isShown != isShown) {
			this.isShown = isShown;
			sync();
		}
	}

	public boolean isShown() {
		return isShown;
	}

	private void sync() {
		// Dismissed without its dismiss listener, so rebuilding does not clear isShown.
		dismissDialogManually();

		if ((view != null) && isShown) {
			updateList();

			boolean isPhone = view.getResources().getBoolean(R.bool.isPhone);
			int background = isPhone ? R.drawable.ic_nl_dropdown_bottom_left
					: R.drawable.ic_dropdown_bottom_left_opaque;

			// The "send to all" header occupies list position 0 ahead of the adapter rows. Phones
			// get a different background and arrow parameters 8 and 18 instead of 0 and 0.
			ControlsDropdown.HomogeneousDialogBuilder dialogBuilder = new ControlsDropdown.HomogeneousDialogBuilder(
					view.getContext()).setAdapter(adapter)
					.setOnItemClickListener(new MyOnItemClickListener()).addHeaderView(createSendToAllView())
					.setBackground(background).setArrowParams(isPhone ? 8 : 0, isPhone ? 18 : 0);

			dialog = dialogBuilder.create(view, gravityArrowSide, gravityArrowAlignment);

			// ADJUST_NOTHING keeps the window from resizing and STATE_UNCHANGED leaves the
			// keyboard as it was, so opening the dropdown does not disturb typing.
			dialog.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;

			dialog.setOnDismissListener(new MyOnDismissListener());
			dialog.show();
		}
	}

	private void dismissDialogManually() {
		if (dialog != null) {
			// Clearing the listener first separates programmatic dismissal, which keeps isShown,
			// from user dismissal, which resets it through MyOnDismissListener.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
			dialog = null;
		}
	}

	private View createSendToAllView() {
		TextView result = createParticipantView(view.getContext());
		result.setText(R.string.sendToAll);
		return result;
	}

	private void setChatRecipient(String recipientId) {
		Locator.locate(ChatController.class).setMessageRecipientId(recipientId);
	}

	@Override
	public void onSessionStateChanged(SessionController controller, Object reason) {
		// nothing to do
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changeMask) {
		if ((changeMask & 4) > 0) {
			updateList();
		}
	}

	private List<ParticipantAggregator> getParticipants() {
		SessionModel model = sessionController.getModel();
		// Without a session model the list is empty and only the "send to all" header remains.
		if (model == null) {
			return new ArrayList<ParticipantAggregator>();
		}

		List<ParticipantAggregator> result = model.getVisibleOnlineParticipants();

		for (Iterator<ParticipantAggregator> iter = result.iterator(); iter.hasNext();) {
			ParticipantAggregator participant = iter.next();
			// The current user is removed so that nobody can address a private message to
			// themselves.
			if (model.isCurrentParticipantId(participant.getId())) {
				iter.remove();
			}
		}

		Collections.sort(result, this);

		return result;
	}

	private void updateList() {
		adapter.setItems(getParticipants());
	}

	// WARNING: Use only for sorting participants.
	// Role comparison means:
	// case 1: moderator should be higher than others
	// case 2: speaker should be higher than attendee
	@Override
	public int compare(ParticipantAggregator lhs, ParticipantAggregator rhs) {
		// A higher mask sorts first: roles {ATTENDEE, MODERATOR} give 5 and {SPEAKER} gives 2, so
		// 5 > 2 returns -1 and the moderator comes first. Equal masks fall back to case-sensitive
		// compareTo, so "Bob" sorts before "alice".
		int leftRoleMask = computeRoleMask(lhs);
		int rightRoleMask = computeRoleMask(rhs);
		
		if (leftRoleMask > rightRoleMask) {
			return -1;
		} else if (leftRoleMask < rightRoleMask) {
			return 1;
		} else {
			String leftName = Strings.indemnify(lhs.getName());
			String rightName = Strings.indemnify(rhs.getName());
			return leftName.compareTo(rightName);
		}
	}

	private int computeRoleMask(ParticipantAggregator item) {
		int roleMask = 0;
		// Null roles give 0, which sorts after any participant with a listed role; role values
		// other than the three below add nothing.
		if (item.getRoles() == null) {
			return roleMask;
		}
		
		for (ConferenceRoleType role : item.getRoles()) {
			switch (role.mValue) {
			case ATTENDEE:
				roleMask |= 1;
				break;
			case SPEAKER:
				roleMask |= 2;
				break;
			case MODERATOR:
				roleMask |= 4;
				break;
			}
		}
		return roleMask;
	}

	private class ParticipantsAdapter extends BaseListAdapter<ParticipantAggregator> {
		@Override
		protected View createView(View parent, int position) {
			return createParticipantView(parent.getContext());
		}

		@Override
		protected void updateView(ParticipantAggregator item, View view) {
			TextView textView = (TextView) view;
			textView.setText(item.getName());
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header, so adapter items are offset by one.
			if (position == 0) {
				setChatRecipient(null);
			} else {
				setChatRecipient(adapter.getItem(position - 1).getId());
			}

			dismissDialogManually();
			// Set directly because dismissDialogManually removed the dismiss listener that would
			// otherwise clear the flag.
			isShown = false;
		}
	}

	private final View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
				int oldRight, int oldBottom) {
			// Runs once and then unregisters itself, rebuilding the dialog after the anchor's
			// first layout change following attachAnchor.
			sync();
			v.removeOnLayoutChangeListener(this);
		}
	};

	private class MyOnDismissListener implements Dialog.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			isShown = false;
		}
	}

	private TextView createParticipantView(Context context) {
		// Inflated without a parent, so layout parameters come from whichever list hosts the view.
		return (TextView) LayoutInflater.from(context).inflate(R.layout.view_list_recipient, null);
	}
}
