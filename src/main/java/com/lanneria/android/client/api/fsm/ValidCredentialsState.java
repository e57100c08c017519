/*
 * Idle state with credentials available: login() and retry() both start logging in, and listeners
 * see it as logged out.
 */
package com.lanneria.android.client.api.fsm;

import com.lanneria.android.client.api.Api;

class ValidCredentialsState extends State {
	ValidCredentialsState(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}
	
	@Override
	public void login() {
		getSupervisor().changeState(StateMachineSupervisor.STATE_LOGGING_IN);
	}
	
	@Override
	public void retry() {
		login();
	}
	
	@Override
	public Api.StateType getStateType() {
		return Api.StateType.LOGGED_OUT;
	}
}
