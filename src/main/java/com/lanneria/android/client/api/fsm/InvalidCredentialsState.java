/*
 * A state reported as LOGGED_OUT. On entry, it takes the SOAP fault from any stored exception,
 * clears the stored exception and credentials, and reports an ApiError with the session-terminated
 * message and that fault. New credentials move the machine to state 1.
 */
package com.lanneria.android.client.api.fsm;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.ksoap2.SoapFault;

class InvalidCredentialsState extends State {

	InvalidCredentialsState(StateMachineSupervisor stateMachine, SharedProperties sharedProperties) {
		super(stateMachine, sharedProperties);
	}

	@Override
	public void onCredentialsChanged() {
		getSupervisor().changeState(1);
	}

	@Override
	public void onEnter() {
		SoapFault soapFault = null;
		ApiException apiException = getSharedProperties().getException();
		if (apiException != null) {
			soapFault = apiException.getFault();
		}
		// Cleared before the error is sent, so anything the error triggers finds no stored
		// exception or credentials.
		getSharedProperties().setException(null);
		getSharedProperties().setCredentials(null);
		getSupervisor().getListener().onErrorOccurred(new ApiError(2, false, R.string.userSessionTerminated, soapFault));
	}

	@Override
	public Api.StateType getStateType() {
		return Api.StateType.LOGGED_OUT;
	}

}
