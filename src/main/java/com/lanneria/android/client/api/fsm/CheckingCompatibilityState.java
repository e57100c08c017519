/*
 * An intermediate state that asks the server for its mobile API version on a background executor,
 * then picks the next state on the main thread. A version that fails any of the three comparisons
 * with the client's supported version reports an error and moves to state 4. A version that
 * passes, or any failure to obtain or parse one, moves to state 3.
 */
package com.lanneria.android.client.api.fsm;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.DegenerateApi;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.soap.mobileApp.MobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.mobileApp.dto.GetMobileApiVersion;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Version;

class CheckingCompatibilityState extends State {

	public CheckingCompatibilityState(StateMachineSupervisor supervisor, SharedProperties sharedProperties) {
		super(supervisor, sharedProperties);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Runs on the shared dedicated executor and receives the credentials held when this state
		// is entered.
		new CheckCompatibilityTask().executeOnExecutor(getSharedProperties().getDedicatedExecutor(), getSharedProperties().getCredentials());
	}

	@Override
	public Api.StateType getStateType() {
		return Api.StateType.INTERMEDIATE;
	}

	private class CheckCompatibilityTask extends AsyncTask<ApiCredentials, Void, String> {

		@Override
		protected String doInBackground(ApiCredentials... params) {
			String apiVersion = null;

			ApiCredentials apiCredentials = params[0];
			MobileAppWebServiceSoapBinding mobileAppService = apiCredentials.createMobileAppService();

			// The binding gets an Api that returns the session id from the shared session info
			// directly, with a fixed "en" localization.
			mobileAppService.setApi(createStubbedApi(getSharedProperties().getUserSessionInfo()));
			try {
				apiVersion = mobileAppService.getMobileApiVersion(new GetMobileApiVersion()).mReturn;
			} catch (InterruptedException ignored) {
			} catch (ApiException ignored) {
			}

			return apiVersion;
		}

		@Override
		protected void onPostExecute(String versionString) {
			Version version = null;
			try {
				// An unparseable string is caught and handled like a missing one.
				version = versionString == null ? null : Version.fromString(versionString);
			} catch (NumberFormatException ignored) {
			}
			if (version != null) {
				Version clientVersion = Locator.locate(Api.Defaults.class).getSupportedApiVersion();
				Debug.log(Api.class, "Client api version: " + clientVersion);
				Debug.log(Api.class, "Api version: " + version);
				// The checks run in order: lower at precision 1, then higher at precision 1, then
				// lower at precision 2. Only a version that passes all three reaches state 3.
				if (version.isLessThan(clientVersion, 1)) {
					// The error goes out through the supervisor's listener before the state
					// changes.
					getSupervisor().getListener().onErrorOccurred(new ApiError(4, false, R.string.serverIsTooOld));
					getSupervisor().changeState(4);
				} else {
					if (version.isGreaterThan(clientVersion, 1)) {
						getSupervisor().getListener().onErrorOccurred(new ApiError(4, false, R.string.clientIsTooOld));
						getSupervisor().changeState(4);
					} else {
						if (version.isLessThan(clientVersion, 2)) {
							getSupervisor().getListener().onErrorOccurred(new ApiError(4, false, R.string.serverIsTooOld));
							getSupervisor().changeState(4);
						} else {
							getSupervisor().changeState(3);
						}
					}
				}
			} else {
				// A failed check does not block login; the machine proceeds to state 3 as it does
				// on a match.
				Debug.log(Api.class, "Api version check failed");
				getSupervisor().changeState(3);
			}

		}

		/**
		 * Only these three methods are overridden; every other call falls through to
		 * DegenerateApi. The captured session info needs a non-null session id, or the token call
		 * throws.
		 */
		private Api createStubbedApi(final UserSessionInfoDTO userSessionInfo) {
			return new DegenerateApi() {

				@NonNull
				@Override
				public String getSessionTokenOrWaitForIt() throws InterruptedException, ApiException {
					return userSessionInfo.mSessionId.mId;
				}

				@Override
				public UserSessionInfoDTO getUserSessionInfo() {
					return null;
				}

				@NonNull
				@Override
				public String getLocalizationToken() {
					return "en";
				}

			};
		}

	}

}
