/*
 * Shows details of the active conference: its name, a time range or creation date, its
 * description, a running duration timer and the audio connection parameters, which can be copied.
 * onCreateView binds the views, registers with the shared SessionController and pulls the current
 * state once. Later, ACTIVE state changes and model changes touching either of the two lowest mask
 * bits re-render every view. onDestroyView nulls the views and unregisters, so late callbacks find
 * null references and skip their updates. Each detail view is hidden when the model has nothing to
 * show for it.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.ui.fragment.conference.ConnectionParams;
import com.lanneria.android.client.ui.view.TimerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.text.Format;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VideoConferenceDescriptionFragment extends GeneralDisplayFragment implements SessionController.Listener {

	@Nullable private TextView textDuration;
	@Nullable private TextView textDescription;
	@Nullable private TextView textName;
	@Nullable private TimerView textTimer;
	@Nullable private TextView textAudioInfo;
	
	private TextAppearanceSpan strongTextSpan;
	private TextAppearanceSpan dimTextSpan;
	private Format timeFormat;
	private Format dateFormat;
	private final SessionController sessionController = Locator.locate(SessionController.class);
	
	public VideoConferenceDescriptionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The spans and formats are built once per fragment instance and kept across view
		// recreation; dateFormat is set in the same branch as timeFormat.
		if (strongTextSpan == null || dimTextSpan == null || timeFormat == null) {
			strongTextSpan = new TextAppearanceSpan(getActivity(), R.style.videoDescriptionStrongTextAppearance);
			dimTextSpan = new TextAppearanceSpan(getActivity(), R.style.videoDescriptionDimTextAppearance);
			timeFormat = DateFormat.getTimeFormat(getActivity());
			dateFormat = DateFormat.getDateFormat(getActivity());
		}

		View view = inflater.inflate(R.layout.fragment_conference_video_description, container, false);

		// find views
		textAudioInfo = (TextView) view.findViewById(R.id.textAudioRoomInfo);
		textAudioInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCopyDialog();
			}
		});
		// A long press opens the same copy dialog as a tap and returns true to consume the event.
		textAudioInfo.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showCopyDialog();
				return true;
			}

		});
		textDuration = (TextView) view.findViewById(R.id.textTime);
		textDescription = (TextView) view.findViewById(R.id.textDescription);
		textName = (TextView) view.findViewById(R.id.textName);
		textTimer = (TimerView) view.findViewById(R.id.textDuration);

		// configure views
		textTimer.setFormatter(new TimerFormatter());
		
		// connect controller
		SessionController sessionController = Locator.locate(SessionController.class);
		sessionController.addListener(this);
		// Initial sync, because the listener only reports changes that happen after registration.
		onSessionStateChanged(sessionController, null);
		
		return view;
	}

	@Override
	public void onDestroyView() {
		
		// The timer's formatter is detached before the reference is dropped, so the timer no
		// longer holds this fragment's inner formatter.
		textDuration = null;
		if (textTimer != null) {
			textTimer.setFormatter(null);
		}
		textName = null;
		textTimer = null;
		textDescription = null;
		textAudioInfo = null;
		
		Locator.locate(SessionController.class).removeListener(this);
		
		super.onDestroyView();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	SessionController.Listener
	//
	///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onSessionStateChanged(SessionController controller, Object param) {
		// Only the ACTIVE state refreshes the views; other states leave the last rendering in
		// place.
		switch (controller.getStateType()) {
		case ACTIVE:
			updateAllViews(controller.getModel());
			break;
		}
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		// Either of the two lowest bits triggers a full re-render; a null model is ignored.
		if (model != null && (changesMask & 3) > 0) {
			updateAllViews(model);
		}
	}

	private void updateAllViews(SessionModel sessionInfo) {
		
		if (textName != null) {
			// Renders a bold label, then a line break, then the conference name, all through
			// Html.fromHtml.
			textName.setText(Html.fromHtml("<b>" + getString(R.string.eventName) + "</b><br/>" + sessionInfo.getConference().getName()));
		}
		
		if (textDuration != null) {
			CharSequence text = createDurationText(sessionInfo);
			if (text != null) {
				textDuration.setVisibility(View.VISIBLE);
				textDuration.setText(text);
			} else {
				textDuration.setVisibility(View.GONE);
			}
		}
		
		if (textDescription != null) {
			if (!Strings.isNullOrEmpty(sessionInfo.getConference().getDescription())) {
				textDescription.setVisibility(View.VISIBLE);
				textDescription.setText(createDescriptionText(sessionInfo));
			} else {
				textDescription.setVisibility(View.GONE);
			}
		}
		
		// extractStartTime returns null for rooms, so the timer is hidden for them.
		if (textTimer != null) {
			Calendar startTime = extractStartTime(sessionInfo);
			if (startTime != null) {
				textTimer.setVisibility(View.VISIBLE);
				textTimer.setStartTime(startTime);
			} else {
				textTimer.setVisibility(View.GONE);
			}
		}
		
		if (textAudioInfo != null) {
			ConnectionParams params = ConnectionParams.extract(getActivity(), sessionInfo.getConference());
			// The audio block is hidden entirely when no connection parameters were extracted.
			if (!params.isEmpty()) {
				String info = extractConnectionParameters(params);
				textAudioInfo.setVisibility(View.VISIBLE);
				textAudioInfo.setText(Html.fromHtml(info));
			} else {
				textAudioInfo.setVisibility(View.GONE);
			}
		}
	}
	
	private String extractConnectionParameters(ConnectionParams params) {
		// Items are joined with a line break. A LINK item adds its own leading break and splits
		// name and value over blank lines, so a plain item A followed by a LINK named Web gives
		// "A<br/><br/>Web:<br/><br/>value".
		String audio = Strings.join("<br/>", params.getItems(), new Strings.StringRenderer<ConnectionParams.ConnectionItem>() {

			@Override
			public String toString(ConnectionParams.ConnectionItem object) {
				switch (object.type) {
				case LINK:
					return "<br/>" + object.name + ":<br/><br/>" + object.value;
				default:
					return object.toString();
				}
			}
		});
		return "<b>" + params.getName() + "</b>" + "<br/><br/>" + audio;
	}
	
	private class TimerFormatter implements TimerView.Formatter {

		@Override
		public CharSequence format(String time) {
			String title = getString(R.string.duration);
			// Capitalises only the first character and appends a space, so "duration" becomes
			// "Duration ".
			title = Character.toUpperCase(title.charAt(0)) + title.substring(1) + " ";
			return createComplexString(title, time);
		}
	}

	private void showCopyDialog() {
		// Re-extracts the parameters from the current model rather than caching them; without a
		// model or an attached activity nothing is shown.
		SessionModel model = sessionController.getModel();
		Activity activity = getActivity();
		if (model != null && activity != null) {
			ConnectionParams params = ConnectionParams.extract(activity, model.getConference());
			params.showCopyDialog(activity);
		}
	}

	//
	//	Start time, Duration, Description
	//

	private Calendar extractStartTime(SessionModel model) {
		return
				!model.getConference().isRoom()
				?
				model.getConference().getActualStartDate()
				:
				null
				;
	}

	private CharSequence createDescriptionText(SessionModel model) {
		String title = Strings.capitaliseFirst(getString(R.string.description)) + "\n";
		return createComplexString(title, model.getConference().getDescription());
	}
	
	private CharSequence createDurationText(SessionModel model) {
		SpannableString result;

		Calendar finishCalendar = new GregorianCalendar();
		Date actualStartTime = model.getConference().getActualStartDate().getTime();
		// getDuration is added as milliseconds. For example, a start of 10:00 with a duration of
		// 3600000 gives "Active 10:00 – 11:00", while a room shows "Created" with the start date
		// only.
		if(!model.getConference().isRoom()){
			finishCalendar.setTimeInMillis(actualStartTime.getTime() + model.getConference().getDuration());

			String title = getString(R.string.active) + " ";
			String description =
				timeFormat.format(actualStartTime)
				+
				" – "
				+
				timeFormat.format(finishCalendar.getTime())
				;
			result = createComplexString(title, description);
		} else {
			String title = getString(R.string.created) + " ";
			String description = dateFormat.format(actualStartTime);
			result = createComplexString(title, description);
		}
		return result;
	}

	private SpannableString createComplexString(String title, String description) {
		String string = title + description;
		SpannableString spannable = new SpannableString(string);

		// The title gets the strong style and the rest gets the dim style; for "Active " plus
		// "10:00", the strong span covers characters 0 to 7 and the dim span covers 7 to 12.
		spannable.setSpan(strongTextSpan, 0, title.length(), 0);
		spannable.setSpan(dimTextSpan, title.length(), string.length(), 0);
		return spannable;
	}
}
