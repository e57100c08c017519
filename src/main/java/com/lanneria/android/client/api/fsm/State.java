/*
 * Base for the login states: keeps the supervisor and the shared data, and defines each event as a
 * method that does nothing unless a state overrides it, except shutdown, which always changes
 * state.
 */
package com.lanneria.android.client.api.fsm;

import com.lanneria.android.client.api.Api;

abstract class State {
	private final StateMachineSupervisor supervisor;
	private final SharedProperties sharedProperties;
	
	State(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		this.supervisor = supervisor;
		this.sharedProperties = sharedProperties;
	}
	
	protected SharedProperties getSharedProperties() {
		return sharedProperties;
	}
	
	protected StateMachineSupervisor getSupervisor() {
		return supervisor;
	}
	
	public void onEnter() {
	}
	
	public void onOut() {
	}
	
	public void login() {
	}
	
	public void logout() {
	}
	
	public void retry() {
	}
	
	public void shutdown(final boolean retry) {
		// retry=true gives a budget of 2 and goes to shutdown, which spends it on automatic
		// logins; false clears the budget and goes to valid credentials or logged out, depending
		// on whether credentials are stored.
		sharedProperties.setRetryCount(retry ? 2 : 0);
		supervisor.changeState(retry ? StateMachineSupervisor.STATE_SHUTDOWN : 
			(sharedProperties.getCredentials() == null 
					? StateMachineSupervisor.STATE_LOGGED_OUT
					: StateMachineSupervisor.STATE_VALID_CREDENTIALS));
	}
	
	public void onCredentialsChanged() {
	}
	
	public abstract Api.StateType getStateType();
}
