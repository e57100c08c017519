/*
 * Opens the list of visible polls and badges the button with the number of unanswered ones.
 * Whether polls are hidden is read once in the constructor and applied as a lock on each relevant
 * model change. The icon and label are set only when setContext receives a non-null context, and
 * onClick also needs that context to launch InquiryActivity with the inquiries as an array extra.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.ui.InquiryActivity;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;
import com.lanneria.android.client.util.Locator;

import java.util.List;

public class InquiryButtonController extends SessionButtonController {
	private Context context;
	private boolean inquiriesAllowed;

	public InquiryButtonController() {
		setSupportsCounting(true);
		
		// check if inquiries feature is enabled
		SessionModel sessionModel = Locator.locate(SessionController.class).getModel();
		// True when no model exists yet, so the lock comes only from a conference reporting
		// HIDE_POLL.
		inquiriesAllowed = sessionModel == null || 
				!sessionModel.getConference().hasFeature(ConferenceFeatureType.Value.HIDE_POLL);
	}

	public void setContext(Context context) {
		this.context = context;
		if (context != null) {
			setIconResId(R.drawable.selector_inquiries_dropdown);
			setText(context.getString(R.string.inquiries));
		}
	}

	@Override
	public void onClick() {
		Inquiry[] inquiryArray = getInquiryArray();
		// Does nothing when there is no context or no model. An empty list still opens the
		// activity, with a zero-length array.
		if (context != null && inquiryArray != null) {
			Crossroad crossroad = Locator.locate(Crossroad.class);
			crossroad.from(context)
					.toActivity(InquiryActivity.class)
					.withExtra("extra_inquiry_array", inquiryArray)
					.go();
		}
	}

	private Inquiry[] getInquiryArray() {
		SessionModel model = getSessionController().getModel();
		if (model == null) {
			return null;
		}
		List<Inquiry> inquiries = model.getVisibleInquiries();
		// Copies the list into an array so it can be passed as the intent extra.
		return inquiries.toArray(new Inquiry[inquiries.size()]);
	}

	@Override
	public void onSessionStateChanged(SessionController sessionController, Object state) {

	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		// Only mask bit 0x10 triggers an update. With no model the count is 0, which clears the
		// badge and deselects the button; selection marks at least one unanswered inquiry.
		if ((changesMask & 0x10) > 0) {
			int count = model != null ? model.getUnansweredInquiryCount() : 0;
			setCount(count);
			setLocked(!inquiriesAllowed);
			setSelected(count > 0);
		}
	}
}
