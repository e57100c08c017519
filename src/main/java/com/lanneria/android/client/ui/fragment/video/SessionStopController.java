/*
 * Forwards a click on the stop button to the registered Interface, and only when a listener is set
 * and the current session model reports that it can be stopped; otherwise the click does nothing.
 */
package com.lanneria.android.client.ui.fragment.video;

import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.util.Locator;

public class SessionStopController extends SessionButtonController {

	public interface Interface {
		
		public void askForSessionStop();
	}
	
	private Interface listener;
	private final SessionController sessionController;

	public SessionStopController() {
		super();
		sessionController = Locator.locate(SessionController.class);
	}
	
	public void setInterface(Interface listener) {
		this.listener = listener;
	}

	@Override
	public void onClick() {
		if (listener != null && isSessionCanBeStopped()) {
			listener.askForSessionStop();
		}
	}

	public boolean isSessionCanBeStopped() {
		SessionModel model = sessionController.getModel();
		// A missing session model means the session cannot be stopped.
		return model != null && model.isStopable();
	}
}
