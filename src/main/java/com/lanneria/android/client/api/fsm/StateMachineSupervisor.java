/*
 * Owns the login state machine: one instance of each state in an array indexed by the STATE_
 * constants, the shared data and a main-thread handler. Public methods record whether the call
 * came from the user and forward the event to the current state. States call changeState to move
 * on, which runs onOut of the old state, then onEnter of the new one, and notifies the listener
 * only when the reported state type differs. The machine starts in the invalid-credentials state.
 */
package com.lanneria.android.client.api.fsm;

import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.Debug;

class StateMachineSupervisor {
	/**
	 * These values index the states array, so each must be unique and within 0 to 7.
	 */
	static final int STATE_INVALID_CREDENTIALS = 0;
	static final int STATE_VALID_CREDENTIALS = 1;
	static final int STATE_LOGGING_IN = 2;
	static final int STATE_LOGGED_IN = 3;
	static final int STATE_LOGGING_OUT = 4;
	static final int STATE_SHUTDOWN = 5;
	static final int STATE_LOGGED_OUT = 6;
	static final int STATE_CHECKING_COMPATIBILITY = 7;
	
	private final State[] states = new State[8];
	private final Api.Listener immediateListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SharedProperties sharedProperties = new SharedProperties();
	private volatile State state;

	StateMachineSupervisor(final Api.Listener immediateListener) {
		this.immediateListener = immediateListener;
		
		states[STATE_INVALID_CREDENTIALS] = new InvalidCredentialsState(this, sharedProperties);
		states[STATE_VALID_CREDENTIALS] = new ValidCredentialsState(this, sharedProperties);
		states[STATE_LOGGING_OUT] = new LoggingOutState(this, sharedProperties);
		states[STATE_LOGGING_IN] = new LoggingInState(this, sharedProperties);
		states[STATE_LOGGED_IN] = new LoggedInState(this, sharedProperties);
		states[STATE_SHUTDOWN] = new ShutdownState(this, sharedProperties);
		states[STATE_LOGGED_OUT] = new LoggedOutState(this, sharedProperties);
		states[STATE_CHECKING_COMPATIBILITY] = new CheckingCompatibilityState(this, sharedProperties);
		
		state = states[STATE_INVALID_CREDENTIALS];
	}
	
	public synchronized void login(final boolean user) {
		sharedProperties.setUserIntended(user);
		state.login();
	}
	
	public synchronized void logout(final boolean user) {
		sharedProperties.setUserIntended(user);
		state.logout();
	}
	
	public synchronized void retry() {
		// Without stored credentials a retry is ignored.
		if (sharedProperties.getCredentials() != null) {
			state.retry();
		}
	}
	
	public void shutdown(final boolean retry) {
		state.shutdown(retry);
	}
	
	public synchronized Api.StateType getStateType() {
		return state.getStateType();
	}

	public UserSessionInfoDTO getSession() {
		return sharedProperties.getUserSessionInfo();
	}

	public ApiCredentials getCredentials() {
		return sharedProperties.getCredentials();
	}

	public synchronized void setCredentials(final ApiCredentials credentials) {
		sharedProperties.setCredentials(credentials);
		state.onCredentialsChanged();
	}

	synchronized void changeState(final int newState) {
		// Any value outside 0 to 7 throws ArrayIndexOutOfBoundsException here.
		final State state = states[newState];
		final State oldState = this.state;
		// Switching to the current state does nothing, so onEnter is not run a second time.
		if (oldState != state) {
			oldState.onOut();
			
			this.state = state;
			// The field is set before onEnter, so a changeState made from inside onEnter treats
			// the new state as the old one; the lock is reentrant, so that nested call does not
			// block.
			state.onEnter();
			
			// Types are compared after onEnter because ShutdownState's type depends on the retry
			// count; moving from valid credentials to logged out, both LOGGED_OUT, sends no
			// notification.
			if (oldState.getStateType() != state.getStateType()) {
				notifyStateChange(state.getStateType());
			}
			Debug.log(Api.class, "API state changed: <" + oldState.getClass().getSimpleName() + "> → <" + state.getClass().getSimpleName() + ">");
			Crashlytics.log("New API state: " + state.getClass().getSimpleName());

		}
	}
	
	private void notifyStateChange(final Api.StateType type) {
		immediateListener.onStateChange(type);
	}
	
	Handler getHandler() {
		return handler;
	}
	
	public Api.Listener getListener() {
		return immediateListener;
	}
	
	public boolean isUserDriven() {
		return sharedProperties.isUserIntended();
	}
	
}
