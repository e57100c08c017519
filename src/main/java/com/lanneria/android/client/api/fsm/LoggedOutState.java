/*
 * Represents the state reached after a completed logout. On entry it blanks the password of
 * registered-user credentials and clears the host and user-type crash report keys. login() starts
 * a new attempt only while a credentials object is still stored, and a credentials change moves to
 * the valid-credentials state.
 */
package com.lanneria.android.client.api.fsm;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.RegisteredUserCredentials;

class LoggedOutState extends State {
	
	public LoggedOutState(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}

	/**
	 * Overridden as empty, so a shutdown request here is ignored instead of switching states as
	 * the base class would.
	 */
	@Override
	public void shutdown(final boolean retry) {
	}
	
	@Override
	public void retry() {
	}
	
	@Override
	public void onEnter() {
		final ApiCredentials savedCredentials = getSharedProperties().getCredentials();
		
		// Only the password is blanked; the credentials object stays stored, so login() below
		// still sees non-null credentials.
		if (savedCredentials instanceof RegisteredUserCredentials) {
			((RegisteredUserCredentials)savedCredentials).setPassword("");
		}
		
		updateCrashlyticsLog();
	}
	
	@Override
	public void login() {
		final ApiCredentials savedCredentials = getSharedProperties().getCredentials();
		
		if (savedCredentials != null) {
			getSupervisor().changeState(StateMachineSupervisor.STATE_LOGGING_IN);
		}
	}
	
	@Override
	public void onCredentialsChanged() {
		getSupervisor().changeState(StateMachineSupervisor.STATE_VALID_CREDENTIALS);
	}
	
	@Override
	public Api.StateType getStateType() {
		return Api.StateType.LOGGED_OUT;
	}

	private void updateCrashlyticsLog() {
		Crashlytics.setString("HOST", null);
		Crashlytics.setString("USER_TYPE", null);
		Crashlytics.log("Logged out");
	}

	
}
