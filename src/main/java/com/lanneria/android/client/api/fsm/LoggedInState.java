/*
 * Represents the logged-in stage of the login state machine. Entering it resets the shared retry
 * counter, asks the comet service to start if the app is in the foreground, increments a persisted
 * login counter and tags crash reports with the session's host and guest flag. Leaving it always
 * sends a stop request to the same service. From here, logout() moves to the logging-out state,
 * and a credentials change drops the stored session and starts a new login.
 */
package com.lanneria.android.client.api.fsm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.service.CometService;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.ActivityLifecycleManager;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

class LoggedInState extends State {
	
	LoggedInState(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}

	@Override
	public void onEnter() {
		// Clears any retries left from earlier attempts, so a later failed login that lands in the
		// shutdown state does not start automatic retries from a stale count.
		getSharedProperties().setRetryCount(0);
		startCometService();
		updatePreferences();
		updateCrashlyticsLog();
		Debug.log(Api.class, "Logged in");
	}
	
	@Override
	public void onOut() {
		final Application application = Locator.locate(Application.class);
		application.startService(new Intent("com.lanneria.android.client.action.STOP_COMETTING", 
				null, application, CometService.class));
	}

	@Override
	public void logout() {
		getSupervisor().changeState(StateMachineSupervisor.STATE_LOGGING_OUT);
	}
	
	@Override
	public void onCredentialsChanged() {
		// The session is dropped before the switch, so getSession() on the supervisor does not
		// return the old session while the new login runs.
		getSharedProperties().setUserSessionInfoDTO(null);
		getSupervisor().changeState(StateMachineSupervisor.STATE_LOGGING_IN);
	}

	@Override
	public Api.StateType getStateType() {
		return Api.StateType.LOGGED_IN;
	}
	
	private void updatePreferences() {
		final Context context = Locator.locate(Application.class);
		// Missing keys read as 0, so the first login stores 1; apply() writes in the background
		// without blocking this transition.
		final SharedPreferences preferenceToUpdateLoginCounter = context.getSharedPreferences("appUpdateAlertHistory", Context.MODE_PRIVATE);
		final int loginCounter = preferenceToUpdateLoginCounter.getInt("loginNumber", 0);
		preferenceToUpdateLoginCounter.edit().putInt("loginNumber", loginCounter + 1).apply();			
	}
	
	private void startCometService() {
		final ActivityLifecycleManager activityStackManager = Locator.locate(ActivityLifecycleManager.class);
		final boolean isInBackground = activityStackManager.isAppInBackground();

		// Only the start request depends on the foreground check; onOut sends the stop request
		// either way.
		if (!isInBackground) {
			final Application application = Locator.locate(Application.class);

			application.startService(new Intent("com.lanneria.android.client.action.START_COMETTING", 
					null, application, CometService.class));
		}
	}
	
	private void updateCrashlyticsLog() {
		Crashlytics.log("Logged in");
		
		final UserSessionInfoDTO sessionInfo = getSharedProperties().getUserSessionInfo();
		if (sessionInfo != null) {
			// A session without a domain is tagged "unknown" instead of keeping a host value from
			// an earlier login.
			if (sessionInfo.mDomain != null) {
				Crashlytics.setString("HOST", sessionInfo.mDomain.mHostUrl);
			} else {
				Crashlytics.setString("HOST", "unknown");
			}
			if (sessionInfo.mProfile != null) {
				Crashlytics.setBool("GUEST", sessionInfo.mProfile.mGuest);
			}
		}
		
	}

}
