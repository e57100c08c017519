/*
 * Holds the data shared by all states of one supervisor: credentials, the current session, the
 * last API error, the retry budget, whether the current action came from the user, and a
 * single-thread executor. Fields are volatile because background tasks and callers on other
 * threads read and write them.
 */
package com.lanneria.android.client.api.fsm;

import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class SharedProperties {

	private volatile ApiCredentials credentials;
	private volatile UserSessionInfoDTO userSessionInfoDTO;
	private volatile int retryCount;
	private volatile boolean isUserIntended;
	private volatile ApiException exception;
	/**
	 * One thread, so login and logout requests sent through it run one after another, never at the
	 * same time.
	 */
	private final Executor dedicatedExecutor = Executors.newSingleThreadExecutor();
			
	ApiCredentials getCredentials() {
		return credentials;
	}

	void setCredentials(final ApiCredentials credentials) {
		this.credentials = credentials;
	}

	UserSessionInfoDTO getUserSessionInfo() {
		return userSessionInfoDTO;
	}

	void setUserSessionInfoDTO(final UserSessionInfoDTO userSessionInfoDTO) {
		this.userSessionInfoDTO = userSessionInfoDTO;
	}

	void setRetryCount(final int retryCount) {
		this.retryCount = retryCount;
	}
	
	public ApiException getException() {
		return exception;
	}
	
	public void setException(final ApiException exception) {
		this.exception = exception;
	}

	void notifyTryingToConnect() {
		// Clamped at zero: a count of 2 becomes 1, and 0 stays 0.
		retryCount = Math.max(0, retryCount - 1);
	}
	
	boolean isNeedToRetry() {
		return retryCount > 0;
	}
	
	public boolean isUserIntended() {
		return isUserIntended;
	}

	public void setUserIntended(final boolean isUserIntended) {
		this.isUserIntended = isUserIntended;
	}

	public Executor getDedicatedExecutor() {
		return dedicatedExecutor;
	}
	
}
