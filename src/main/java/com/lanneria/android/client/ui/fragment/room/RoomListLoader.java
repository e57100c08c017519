/*
 * Fetches the room list off the main thread by calling the conference service's findRooms with a
 * new FindRooms request and returning its mReturn list.
 */
package com.lanneria.android.client.ui.fragment.room;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.dto.FindRooms;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.List;

public class RoomListLoader extends NewThreadLoader<List<MobileConferenceSessionInfoDTO>> {

	RoomListLoader(Context context) {
		super(context);
	}

	@Override
	protected List<MobileConferenceSessionInfoDTO> loadInBackground(int id) throws InterruptedException {
		List<MobileConferenceSessionInfoDTO> rooms = null;
		try {
			// An ApiException is swallowed and null is returned, which each caller treats as a
			// failed load.
			rooms = Locator.locate(Api.class).getConferenceService().findRooms(new FindRooms()).mReturn;
		} catch (ApiException ignore) {
		}
		return rooms;
	}
}
