/*
 * Loads all conference sessions between two dates on a loader thread by requesting pages of 20
 * from the conference service and concatenating them. loadInBackground keeps calling
 * fetchConferencesFromServer with a start index advanced by the page size until a page comes back
 * empty or null. If the loader is interrupted first, it returns null instead.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.ArrayList;
import java.util.List;

class ConferenceListLoader extends NewThreadLoader<List<MobileConferenceSessionInfoDTO>> {

	private static final int PAGE_SIZE = 20;
	private String startDate;
	private String endDate;

	public ConferenceListLoader(Context context, String startDate, String endDate) {
		super(context);
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public List<MobileConferenceSessionInfoDTO> loadInBackground(int id) throws InterruptedException {
		List<MobileConferenceSessionInfoDTO> fullList = new ArrayList<>();
		
		List<MobileConferenceSessionInfoDTO> tmpList;
		int index = 0;
		// Example: pages of 20, 20 and 5, then an empty page, take four requests and return 45
		// items. A short page does not end the loop; only an empty or failed one does. A failure
		// part-way through returns what was gathered so far.
		while (!isInterrupted(id)) {
			tmpList = fetchConferencesFromServer(startDate, endDate, index);
			if (tmpList != null && tmpList.size() > 0) {
				fullList.addAll(tmpList);
				index += PAGE_SIZE;
			} else {
				return fullList;
			}
		}
		
		return null;
	}

	private List<MobileConferenceSessionInfoDTO> fetchConferencesFromServer(String startDate, String endDate, int index) throws InterruptedException {
		List<MobileConferenceSessionInfoDTO> connections = null;
		try {
			Api api = Locator.locate(Api.class);
			FindConferenceSession params = new FindConferenceSession();
			params.mStart = startDate;
			params.mEnd = endDate;
			params.mStartIndex = index;
			// The requested window runs from index to index + PAGE_SIZE, sorted ascending.
			params.mEndIndex = index  + PAGE_SIZE;
			params.mIsAsc = true;
			FindConferenceSessionResponse conferenceSessionsResponse = api.getConferenceService().findConferenceSession(params);
			// A null response or a null list gives null here, and so does an ApiException; the
			// caller treats null like an empty page.
			List<MobileConferenceSessionInfoDTO> sessions = conferenceSessionsResponse == null || conferenceSessionsResponse.mReturn == null ? null : conferenceSessionsResponse.mReturn;
			connections = sessions;
		} catch (ApiException e) {
			connections = null;
		}
		return connections;
	}
}
