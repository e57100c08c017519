/*
 * Shows and toggles conference recording for moderators. The button is selected while the current
 * session is recording or has RECORD_AUTO_START, and the label says recording, off, or no
 * permission. It listens to the session controller only while a button is attached and takes its
 * context from the first attached button. A click runs a background task that checks disk space
 * before enabling and then calls setRecording. The result shows a space dialog or tracks an
 * analytics event, while the selection follows the next model change.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocument;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.soap.newMobileApp.NewMobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.newMobileApp.dto.SetRecording;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

class RecButtonController extends VideoButtonController implements SessionController.Listener {
	private final SessionController controller = Locator.locate(SessionController.class);
	/**
	 * Set in the constructor, then recomputed from each non-null model.
	 */
	private boolean recordAllowed;

	private Context context;

	RecButtonController() {
		// check if recording feature is enabled
		SessionModel sessionModel = Locator.locate(SessionController.class).getModel();
		recordAllowed = sessionModel == null ||
				!sessionModel.getConference().hasFeature(ConferenceFeatureType.Value.HIDE_RECORDING);
	}

	@Override
	public void onSessionStateChanged(SessionController sessionController, Object state) {
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		if (model == null) {
			// With no model the button locks and its selection is left unchanged.
			setLocked(true);
		} else {
			recordAllowed = !model.getConference().hasFeature(ConferenceFeatureType.Value.HIDE_RECORDING);
			boolean isRecording = isRecording(model);
			setSelected(isRecording);
			// isLocked combines the feature flag, the base lock, the presence of a model and the
			// moderator role.
			setLocked(isLocked());
		}
	}

	@Override
	public void attachButton(View button) {
		super.attachButton(button);
		if (isAnyButtonAttached())  {
			// The context comes from the first attached button and is used for labels and dialogs.
			context = getAttachedButtons().get(0).getContext();
			// Re-registers on every attach; removing first keeps a single registration even if
			// addListener does not deduplicate.
			controller.removeListener(this);
			controller.addListener(this);
			SessionModel model = controller.getModel();
			// The mask is not checked by onModelChanged, so -1 just forces a full refresh.
			onModelChanged(model, -1);
		}
	}

	@Override
	public void detachButton(View button) {
		super.detachButton(button);
		if (!isAnyButtonAttached()) {
			context = null;
			controller.removeListener(this);
		}
	}

	@Override
	public boolean isLocked() {
		// For example, a moderator in a conference without HIDE_RECORDING and with a model present
		// gets false, which means unlocked.
		return !recordAllowed || super.isLocked() || controller.getModel() == null || !isCanBeChanged(controller.getModel());
	}

	private boolean isCanBeChanged(SessionModel model) {
		// Only the MODERATOR role may change recording.
		return model.getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR);
	}

	private boolean isRecording(SessionModel model) {
		// Either the recording flag or the auto-start feature counts as recording.
		return model.getMediaRoomInfo().mCurrentSession.mRecording ||
				model.getMediaRoomInfo().mCurrentSession.mFeatures.contains(new ConferenceFeatureType(ConferenceFeatureType.Value.RECORD_AUTO_START));
	}

	@Override
	public void setSelected(boolean selected) {
		// The label is computed from the controller's current model, not from the selected
		// argument.
		updateText();
		super.setSelected(selected);
	}

	private void updateText() {
		// update text
		if (context != null) {
			SessionModel model = controller.getModel();
			if (model != null && isRecording(model)) {
				setText(context.getString(R.string.recordingEnabledState));
			} else if (model != null && isCanBeChanged(model)){
				setText(context.getString(R.string.recordingDisabledState));
			} else {
				setText(context.getString(R.string.recordingNoPermission));
			}
		}
	}

	@Override
	public void onClick() {
		SessionModel model = controller.getModel();
		if (model == null || !isCanBeChanged(model)) {
			return;
		}
		// Sessions that start recording automatically cannot be toggled, so a dialog explains this
		// instead.
		if (model.getMediaRoomInfo().mCurrentSession.mFeatures.contains(new ConferenceFeatureType(ConferenceFeatureType.Value.RECORD_AUTO_START))) {
			new AlertDialog.Builder(context)
					.setMessage(R.string.recordingIsOnByDefault)
					.setNeutralButton(R.string.ok, null)
					.show();
		} else {
			// Requests the opposite of the current recording state.
			new ChangeRecordingStateTask().execute(!isRecording(model));
		}
	}

	private class ChangeRecordingStateTask extends AsyncTask<Boolean, Void, Pair<Boolean, Boolean>> {
		@Override
		protected Pair<Boolean, Boolean> doInBackground(Boolean... params) {
			try {
				// Only enabling checks space, through canUploadDocument; when there is not enough
				// space it returns (false, false) without calling setRecording.
				if (params[0]) {
					boolean hasEnoughDiskSpace = Locator.locate(Api.class).getDocumentsService().canUploadDocument(new CanUploadDocument()).mReturn;
					if (!hasEnoughDiskSpace) {
						return new Pair<>(false, false);
					}
				}
				NewMobileAppWebServiceSoapBinding mobileApp = Locator.locate(Api.class).getNewMobileAppService();
				if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
					mobileApp.setSosmHeaderContent(SosmDataBuilder.getHeaderForRecording(params[0]));
					mobileApp.setCookieHeader();
				}
				// Suppresses errors at the user level before setRecording is called.
				mobileApp.suppressErrors(ApiError.LEVEL_USER);
				mobileApp.setRecording(new SetRecording(params[0]));
				// The first value says the change was allowed; the second is the requested
				// recording state.
				return new Pair<>(true, params[0]);
			} catch (ApiException | InterruptedException ignore) {
			}
			// Null marks an ApiException or interruption.
			return null;
		}

		@Override
		protected void onPostExecute(Pair<Boolean, Boolean> result) {
			if (result == null) {
				// On failure only the lock is refreshed; selection waits for a model change.
				setLocked(isLocked());
			} else {
				Boolean canRecording = result.first;
				Boolean isRecording = result.second;
				if (!canRecording) {
					if (context != null) {
						new AlertDialog.Builder(context)
								.setMessage(R.string.cannotStartRecordSpaceLimitExceeded)
								.setNeutralButton(R.string.ok, null)
								.show();
					}
				} else {
					Analytics analytics = Locator.locate(Analytics.class);
					analytics.trackEvent("mediaActions", isRecording ? "enableRecording" : "disableRecording", null, null);
				}
			}
		}
	}
}
