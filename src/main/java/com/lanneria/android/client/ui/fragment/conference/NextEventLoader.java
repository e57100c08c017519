/*
 * Finds the nearest upcoming session that is not active by paging through sessions one at a time.
 * It queries the month after the current server time in ascending order, with a window that holds
 * a single result. While that result is active, it slides the window forward by one and asks
 * again. It returns the first other session, or null when the search runs out of results or the
 * request fails.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.Calendar;
import java.util.List;

/**
 * Loads the first upcoming session, starting from the current server time, whose state is not active.
 */
class NextEventLoader extends NewThreadLoader<MobileConferenceSessionInfoDTO> {
    NextEventLoader(Context context) {
        super(context);
    }

    @Override
    protected MobileConferenceSessionInfoDTO loadInBackground(int token) throws InterruptedException {
        try {
            MindCalendar calendar = MindCalendar.serverTime();
            FindConferenceSession session = new FindConferenceSession();
            session.mStartIndex = 0;
            session.mEndIndex = 1;
            session.mStart = calendar.toSoapString();
            session.mEnd = new MindCalendar(calendar).shift(Calendar.MONTH, 1).toSoapString();
            session.mIsAsc = true;
            // Each pass is a separate server call; if the first two sessions are active, windows
            // 0–1, 1–2 and 2–3 are requested before a result comes back.
            while (true) {
                final List<MobileConferenceSessionInfoDTO> list = Locator.locate(Api.class).getConferenceService().findConferenceSession(session).mReturn;
                if (list == null || list.isEmpty()) {
                    return null;
                }
                final MobileConferenceSessionInfoDTO dto = list.get(0);
                if (dto.mState.mValue == ConferenceSessionState.Value.ACTIVE) {
                    session.mStartIndex++;
                    session.mEndIndex++;
                } else {
                    return dto;
                }
            }
        } catch (ApiException e) {
            // no event is reported when the request fails
        }
        return null;
    }
}
