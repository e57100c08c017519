/*
 * Represents a connection failure or forced shutdown. Entering clears the session, then either
 * schedules a new login on the main thread while retries remain or reports the stored API error to
 * the listener. The stored exception is cleared on every entry, so each error is reported at most
 * once.
 */
package com.lanneria.android.client.api.fsm;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;

class ShutdownState extends State {
	
	ShutdownState(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}

	@Override
	public void onEnter() {
		final SharedProperties sharedProperties = getSharedProperties();
		sharedProperties.setUserSessionInfoDTO(null);
		
		if (sharedProperties.isNeedToRetry()) {
			// Posted instead of called directly because onEnter runs inside changeState; the login
			// then starts after this transition has completed.
			getSupervisor().getHandler().post(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
		} else {
			final ApiException apiException = sharedProperties.getException();
			if (apiException != null && apiException.getApiError() != null) {
				getSupervisor().getListener().onErrorOccurred(apiException.getApiError());
			}
		}
		sharedProperties.setException(null);
	}

	@Override
	public void login() {
		if (getSharedProperties().getCredentials() != null) {
			getSupervisor().changeState(StateMachineSupervisor.STATE_LOGGING_IN);
		} else {
			getSupervisor().changeState(StateMachineSupervisor.STATE_INVALID_CREDENTIALS);
		}
	}

	@Override
	public void retry() {
		login();
	}
	
	@Override
	public Api.StateType getStateType() {
		// Reported as intermediate while a retry is pending, so listeners do not see a logout
		// between automatic attempts.
		return getSharedProperties().isNeedToRetry() ? Api.StateType.INTERMEDIATE : Api.StateType.LOGGED_OUT;
	}
	
}
