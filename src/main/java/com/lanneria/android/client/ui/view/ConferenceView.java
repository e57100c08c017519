/*
 * Fills the AbstractConferenceView fields from a MobileConferenceSessionInfoDTO and works out the
 * displayed State. While an unstarted session is still within its start window, setDto cancels
 * this view's pending timer and posts an UpdateTask that calls setDto again with the stored dto
 * after 15 seconds. onDetachedFromWindow cancels the timer and clears the stored dto, so a late
 * task does nothing. The Handler is static and shared by all instances; each view is its own
 * token.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;
import java.util.Locale;

public class ConferenceView extends AbstractConferenceView {

    private static Handler handler = new Handler();
    private MobileConferenceSessionInfoDTO lastUsedDto;

    public ConferenceView(Context context) {
        super(context);
    }

    public ConferenceView(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void setDto(MobileConferenceSessionInfoDTO dto) {
        lastUsedDto = dto;

        // Using this view as the token removes only its own timer; without this, repeated setDto
        // calls would stack timers.
        handler.removeCallbacksAndMessages(this);

        boolean active = dto.mState.mValue == ConferenceSessionState.Value.ACTIVE;

        String conferenceName;
        if (dto.mPeriodical) {
            // A periodical session is titled as the session title, its number and the name, for
            // example "Session 3: Name".
            conferenceName = String.format(Locale.getDefault(), "%s %d: %s", getContext().getString(R.string.sessionTitle), dto.mSessionNumber, dto.mName);
        } else {
            conferenceName = dto.mName;
        }

        setName(conferenceName);

        setType(Utils.getEventTypeEnum(
                        dto.mConferenceType.mValue.ordinal(),
                        dto.mAudioTranslation != null ? dto.mAudioTranslation.mValue.ordinal() : 1
                )
        );

        // The actual start time takes priority over the scheduled one for the time, the on-air
        // timer and the overdue check.
        String startDate = dto.mActualStartDate != null ? dto.mActualStartDate : dto.mStartDate;

        setTime(startDate, dto.mDuration);
        setOnAirTimeEnabled(active);
        setOnAirTime(startDate);
        setPeopleCountEnabled(active);

        // Null counts are written back into the dto as zero, so the dto passed in is changed.
        dto.mCountUsers = dto.mCountUsers != null ? dto.mCountUsers : 0;
        dto.mCountOnlineUsers = dto.mCountOnlineUsers != null ? dto.mCountOnlineUsers : 0;

        if (active) {
            setPeopleCount(dto.mCountUsers, dto.mCountOnlineUsers);
        } else {
            setPeopleCount(dto.mCountUsers);
        }

        State state = State.fromConferenceState(dto.mState.mValue);

        if (dto.mState.mValue == ConferenceSessionState.Value.NO_STARTED) {
            // Not started more than a minute after the scheduled start counts as overdue.
            if (MindCalendar.fromSoapTime(startDate).before(MindCalendar.serverTime().shift(Calendar.MINUTE, -1))) {
                state = State.OVERDUE;
            } else {
                Debug.log(ConferenceView.class, "Update timer posted");
                handler.postAtTime(new UpdateTask(), this, SystemClock.uptimeMillis() + 15000L);
            }
        }

        // Subscription expiration trumps over everything else.
        if (dto.mIsSubscriptionActive != null && !dto.mIsSubscriptionActive && isModeratorOfThisSession(dto) && dto.mState.mValue == ConferenceSessionState.Value.NO_STARTED) {
            state = State.BAD_SUBSCRIPTION;
        }

        setState(state);
    }

    protected MobileConferenceSessionInfoDTO getLastUsedDto() {
        return lastUsedDto;
    }

    private boolean isModeratorOfThisSession(MobileConferenceSessionInfoDTO sessionInfoDTO) {
        if(sessionInfoDTO.mCurrentUserRoles != null) {
            for(ConferenceRoleType role : sessionInfoDTO.mCurrentUserRoles) {
                if(role.mValue == ConferenceRoleType.Value.MODERATOR)
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeCallbacksAndMessages(this);
        lastUsedDto = null;
    }

    private class UpdateTask implements Runnable {
        @Override
        public void run() {
            // The null check makes a task that fires after detach, or after the dto was cleared,
            // do nothing.
            if (lastUsedDto != null) {
                Debug.log(ConferenceView.class, "Overdue timer up!");
                setDto(lastUsedDto);
            }
        }
    }
}
