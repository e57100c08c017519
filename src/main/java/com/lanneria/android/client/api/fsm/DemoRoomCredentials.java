/*
 * Credentials whose login makes no network call. Login returns the session info passed to the
 * four-argument constructor, which also sets the conference session id. Conference management is
 * reported as unsupported.
 */
package com.lanneria.android.client.api.fsm;

import android.support.annotation.NonNull;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;

public class DemoRoomCredentials extends ApiCredentials {

	private UserSessionInfoDTO userSessionInfoDTO;

	/**
	 * This constructor stores no session info, so login returns null.
	 */
	public DemoRoomCredentials(@NonNull String server, Api api) {
		super(server, api);
	}

	public DemoRoomCredentials(Api api, String server, String conferenceSessionId, UserSessionInfoDTO userSessionInfoDTO) {
		super(server, api);
		setConferenceSessionId(conferenceSessionId);
		this.userSessionInfoDTO = userSessionInfoDTO;
	}

	@Override
	public boolean isConferenceManagementSupported() {
		return false;
	}

	@Override
	public UserSessionInfoDTO login() throws ApiException {
		return userSessionInfoDTO;
	}

}
