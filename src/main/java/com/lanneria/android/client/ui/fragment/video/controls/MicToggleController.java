/*
 * Toggles the user's microphone on the publish connection and shows the mic state. The button is
 * selected only while the user has not muted audio and the user's media state in the session model
 * includes audio. That state is recomputed on connection progress, on mute events and on model
 * changes. Connection callbacks post the recomputation to a Handler. Listening to the session
 * controller starts on attach and stops on detach, next to the connection listener that the base
 * class manages.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.PublishConnectionController;
import com.lanneria.android.client.soap.media.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.util.Locator;

import org.selsalix.Connection;

/**
 * Controls the Mic button on the players session
 */
class MicToggleController extends VideoButtonController implements SessionController.Listener {
	private Context mContext;
	/**
	 * Bound to the looper of the thread that constructs this controller; connection callbacks post
	 * their refresh to it.
	 */
	private Handler uiHandler = new Handler();
	private SessionController controller;

	MicToggleController() {
		controller = Locator.locate(SessionController.class);
		updateSelection();
	}

	@Override
	protected void onAttachListeners() {
		super.onAttachListeners();
		controller.addListener(this);
		// Passes -1 so every mask bit is set and the model handler refreshes right away.
		onModelChanged(controller.getModel(), -1);
	}

	@Override
	protected void onDetachListeners() {
		super.onDetachListeners();
		controller.removeListener(this);
	}

	@Override
	public void onConnectingStarted(ConnectionController conn, boolean mediaRequested) {
		super.onConnectingStarted(conn, mediaRequested);
		// Posts the refresh to uiHandler so it runs on that handler's thread rather than on the
		// thread that called back.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				updateSelection();
			}
		});
	}

	@Override
	public void onConnected(ConnectionController conn) {
		super.onConnected(conn);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				updateSelection();
			}
		});
	}

	@Override
	public void onConnectingFailed(ConnectionController conn, Connection.Error error) {
		super.onConnectingFailed(conn, error);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				updateSelection();
			}
		});
	}

	@Override
	public void onIdleState(ConnectionController conn) {
	}

	private void updateSelection() {
		// Selected needs both conditions: the user has not muted audio, and the session media
		// state allows audio.
		setSelected(!getWebrtcApi().getPublishConnection().isAudioMutedByUser() && isMicEnabledInVcs());
	}

	@Override
	public void onClick() {
		// When the media state lacks audio, a dialog is shown instead of toggling; this needs
		// mContext to have been set through setContext.
		if (!isMicEnabledInVcs()) {
			new AlertDialog.Builder(mContext).setMessage(R.string.msgAudioDisabledByModerator).setNeutralButton(R.string.ok, null).show();
		} else {
			PublishConnectionController conn = getWebrtcApi().getPublishConnection();
			// Flips only the audio mute and passes the current video mute through unchanged.
			conn.muteByUser(!conn.isAudioMutedByUser(), conn.isVideoMutedByUser());
		}
	}

	@Override
	public void onSessionStateChanged(SessionController sessionController, Object state) {

	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		// Mask 5 tests bits 1 and 4. The button is hidden for phone-only audio translation when
		// audio translation is not allowed.
		if ((changesMask & 5) > 0) {
			setHidden(model != null &&
					model.getMediaRoomInfo().mCurrentSession.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY &&
					!model.getMediaRoomInfo().mAudioTranslationAllowed);
			setLocked(isLocked());
			updateSelection();
		}
	}

	@Override
	public void onConnectionControllerEvent(ConnectionController controller, ConnectionController.Event event) {
		switch (event) {
			case MUTE_CHANGED_BY_USER:
			case MUTE_CHANGED_TOTALLY:
				// Other events have no effect.
				updateSelection();
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public boolean isLocked() {
		// Locked only while the button is selected and the base class also reports locked.
		return isSelected() && super.isLocked();
	}

	@Override
	protected ConnectionController getConnection() {
		return getWebrtcApi().getPublishConnection();
	}
	
	private boolean isMicEnabledInVcs() {
		boolean result = false;
		SessionModel model = controller.getModel();
		if (model != null) {
			// True only for AUDIO or AUDIO_VIDEO; with no model the result stays false.
			switch (model.getUserParticipant().getMediaState().mValue) {
				case AUDIO:
				case AUDIO_VIDEO:
					result = true;
					break;
			}
		}
		return result;
	}
}
