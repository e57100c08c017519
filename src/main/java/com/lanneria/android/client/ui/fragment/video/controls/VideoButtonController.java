package com.lanneria.android.client.ui.fragment.video.controls;

import android.view.View;

import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.ui.fragment.video.ButtonController;
import com.lanneria.android.client.util.Locator;

import org.selsalix.Connection;

/**
 * ButtonController linked with some connection; its locked state is
 * refreshed on connection state changes.
 */
public abstract class VideoButtonController extends ButtonController implements ConnectionController.StateListener {
	private final WebrtcController controller;

	public VideoButtonController() {
		controller = Locator.locate(WebrtcController.class);
	}

	@Override
	public void attachButton(View button) {
		super.attachButton(button);
		// Listeners are re-registered on every attach; the remove in onAttachListeners prevents
		// duplicates.
		if (this.isAnyButtonAttached()) {
			onAttachListeners();
		}
	}

	/**
	 * Called after a button is attached. 
	 */
	protected void onAttachListeners() {
		// Removed first so repeated attaches never register this listener twice.
		getConnection().removeListener(this);
		getConnection().addListener(this);
		updateState();
	}

	@Override
	public void detachButton(View button) {
		super.detachButton(button);
		if (!this.isAnyButtonAttached()) {
			onDetachListeners();
		}
	}

	/**
	 * Called after last button is detached. 
	 */
	protected void onDetachListeners() {
		getConnection().removeListener(this);
	}

	@Override
	public void onConnectingStarted(ConnectionController conn, boolean mediaRequested) {
		updateState();
	}

	@Override
	public void onConnected(ConnectionController conn) {
		updateState();
	}

	@Override
	public void onConnectingFailed(ConnectionController conn, Connection.Error error) {
		updateState();
	}

	@Override
	public void onIdleState(ConnectionController conn) {
	}

	/**
	 * Lock state follows connection changes; subclasses supply the rule through isLocked.
	 */
	private void updateState() {
		setLocked(isLocked());
	}

	@Override
	public boolean isLocked() {
		// Make button enabled by default
		return false;
	}

	/**
	 * @return the WebrtcController instance to make easy inherited classes API calls. 
	 */
	protected WebrtcController getWebrtcApi() {
		return controller;
	}

	/**
	 * @return the connection object to track.
	 */
	protected ConnectionController getConnection() {
		// Defaults to the logic connection; subclasses that track media return the publish
		// connection instead.
		return getWebrtcApi().getLogicConnection();
	}

	@Override
	public void onConnectionControllerEvent(ConnectionController controller, ConnectionController.Event event) {
	}
}
