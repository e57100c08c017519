/*
 * Performs logout. On entry it sends a logout request on the shared executor, ignoring its
 * failures, and separately unregisters push messaging when the logout was user-initiated. When the
 * unregister task finishes, the session is cleared and the machine moves to the state held in
 * nextState; login() and logout() calls made meanwhile switch that target between logging in and
 * logged out.
 */
package com.lanneria.android.client.api.fsm;

import android.app.Application;
import android.os.AsyncTask;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.gcm.GcmController;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.dto.Logout;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

class LoggingOutState extends State {
	
	/**
	 * Target state after the logout; written by login() and logout() while logging out and read in
	 * onPostExecute.
	 */
	private int nextState = StateMachineSupervisor.STATE_LOGGED_OUT;
	
	LoggingOutState(final StateMachineSupervisor supervisor, final SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}
	
	@Override
	public void login() {
		nextState = StateMachineSupervisor.STATE_LOGGING_IN;
	}
	
	@Override
	public void logout() {
		nextState = StateMachineSupervisor.STATE_LOGGED_OUT;
	}
	
	@Override
	public void onEnter() {
		// Each logout starts as a plain one; a login() during the last one must not carry over.
		nextState = StateMachineSupervisor.STATE_LOGGED_OUT;
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(final Void... params) {
				try {
					final UserWebServiceSoapBinding userService = Locator.locate(Api.class).getUserService();	
					// With the resource flag set, the request carries the extra header content and
					// the cookie header.
					if (Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm)) {
						userService.setSosmHeaderContent(SosmDataBuilder.getHeaderForLogout());
						userService.setCookieHeader();
					}
					userService.logout(new Logout());
				} catch (ApiException | InterruptedException ignored) {	
				}
				
				return null;
			}
		};
		task.executeOnExecutor(getSharedProperties().getDedicatedExecutor());
		// Runs on AsyncTask's default executor, apart from the logout request, so the state change
		// in onPostExecute follows this task, not the server logout.
		new UnregisterGcmTask().execute();
	}

	@Override
	public Api.StateType getStateType() {
		return Api.StateType.INTERMEDIATE;
	}
	
	private class UnregisterGcmTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			// Push unregistration happens only for user-initiated logouts, as recorded by the
			// supervisor's logout(user).
			if (getSharedProperties().isUserIntended()) {
				final GcmController controller = Locator.locate(GcmController.class);
				controller.unregisterInVcs();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			getSharedProperties().setUserSessionInfoDTO(null);
			getSupervisor().changeState(nextState);
		}
	}
}
