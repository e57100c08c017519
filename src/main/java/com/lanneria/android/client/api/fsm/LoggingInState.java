/*
 * Runs the login request on the shared single-thread executor and picks the next state from its
 * outcome. On entry it uses up one pending retry; the background task then logs in with the stored
 * credentials, measures the offset between the local and server clocks around the call and stores
 * the session. onPostExecute switches to checking compatibility, logged in, invalid credentials or
 * shutdown. Cancelling through logout(), onOut() or a credentials change makes onCancelled move to
 * the valid-credentials state instead.
 */
package com.lanneria.android.client.api.fsm;

import android.app.Application;
import android.os.AsyncTask;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.TimeSynchronizer;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;

class LoggingInState extends State {
	
	/**
	 * The running task, or null once a callback has run; volatile because logout() may read it on
	 * a caller's thread while the callbacks reset it.
	 */
	private volatile AsyncTask<ApiCredentials, Void, Integer> task;
	
	LoggingInState(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}

	@Override
	public void onEnter() {
		task = new AsyncTask<ApiCredentials, Void, Integer>() {
			@Override
			protected Integer doInBackground(final ApiCredentials... params) {
				Integer nextState;
				
				try {
					// params[0] is the credentials passed to executeOnExecutor below; null
					// credentials skip the network call entirely.
					final ApiCredentials loginHandler = params[0];
					if (loginHandler == null) {
						nextState = StateMachineSupervisor.STATE_INVALID_CREDENTIALS;
					} else {
						final TimeSynchronizer synchronizer = new TimeSynchronizer();
						// The marks bracket the login call, so TimeSynchronizer can relate the
						// server timestamp to local time.
						synchronizer.markTimeBeforeMeasure();
						final UserSessionInfoDTO session = loginHandler.login();
						synchronizer.markTimeAfterMeasure();
						// The server time is taken only when a session came back; a null
						// session is handled further down.
						if (session != null) {
							synchronizer.setServerTime(MindCalendar.fromSoapTime(session.mTimestamp));
							MindCalendar.setServerTimeDelta(synchronizer.getDelta());
						}
						
						// Once cancelled, the result is dropped: nextState is null and
						// onCancelled, not onPostExecute, drives the transition.
						if (!isCancelled()) {
							if (session == null) {
								nextState = StateMachineSupervisor.STATE_INVALID_CREDENTIALS;
							} else {
								getSharedProperties().setUserSessionInfoDTO(session);
										
								// A boolean resource decides whether the compatibility check runs
								// between login and the logged-in state.
								final boolean isCheckingCompatibilityEnabled = Locator.locate(Application.class).getResources().getBoolean(R.bool.checkVersionCompatibility);
								if (isCheckingCompatibilityEnabled) {
									nextState = StateMachineSupervisor.STATE_CHECKING_COMPATIBILITY;
								} else {
									nextState = StateMachineSupervisor.STATE_LOGGED_IN;
								}
							}
						} else {
							nextState = null;
						}
					}
				} catch (ApiException ex) {
					if (!isCancelled()) {
						getSharedProperties().setException(ex);
						
						// A server fault means the credentials were rejected; anything else is a connection problem
						if (ex.getApiError() == null || ex.getApiError().getFault() == null) {
							nextState = StateMachineSupervisor.STATE_SHUTDOWN;
						} else {
							nextState = StateMachineSupervisor.STATE_INVALID_CREDENTIALS;
						}
					} else {
						nextState = null;
					}
				}
				
				return nextState;
			}
			
			@Override
			protected void onPostExecute(final Integer nextState) {
				task = null;
				if (nextState != null)
					getSupervisor().changeState(nextState);
			}
			
			@Override
			protected void onCancelled(final Integer result) {
				task = null;
				// A cancelled attempt always lands in valid credentials, whatever the task had
				// computed.
				getSupervisor().changeState(StateMachineSupervisor.STATE_VALID_CREDENTIALS);
			}
		};
		
		// Uses up one retry per attempt. After shutdown(true) sets the count to 2, the first
		// automatic attempt leaves 1 and the second leaves 0, so a second failure makes the
		// shutdown state report the error instead of retrying.
		getSharedProperties().notifyTryingToConnect();
		task.executeOnExecutor(getSharedProperties().getDedicatedExecutor(), 
				getSharedProperties().getCredentials());
	}
	
	@Override
	public void onOut() {
		// Leaving before the task ends cancels it, so its computed state is discarded.
		logout();
	}

	@Override
	public void onCredentialsChanged() {
		logout();
	}

	@Override
	public Api.StateType getStateType() {
		return Api.StateType.INTERMEDIATE;
	}

	@Override
	public void logout() {
		final AsyncTask<ApiCredentials, Void, Integer> task = this.task;
		if (task != null) {
			// cancel(false) lets the login call in progress finish; the isCancelled() checks in
			// doInBackground then discard its result.
			task.cancel(false);
		}
	}
	
}
