/*
 * Fills a conference row from a session DTO, showing a type but no time fields. setDto derives an
 * event type from the ordinals of the conference type and the audio translation. It picks a state
 * from the subscription flag and the online user count, and shows the people count only for an
 * active room with a good subscription.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;

import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;

public class RoomView extends AbstractConferenceView {

    public RoomView(Context context) {
        super(context);
        setTypeEnabled(true);
        setTimeEnabled(false);
    }

	protected RoomView(Context context, int res) {
		super(context, res);
        setTypeEnabled(true);
        setTimeEnabled(false);
	}

	@Override
	public void setDto(MobileConferenceSessionInfoDTO dto) {
        // A room counts as active only with a non-null count above zero.
        boolean activeSt = dto.mCountOnlineUsers != null && dto.mCountOnlineUsers > 0;
		setName(dto.mName);

        // A missing audio translation is passed as ordinal 1.
        Utils.EventType t = Utils.getEventTypeEnum(dto.mConferenceType.mValue.ordinal(),
                dto.mAudioTranslation == null ? 1 : dto.mAudioTranslation.mValue.ordinal());
        setNameType(t.ordinal());
        setType(t);

        setOnAirTimeEnabled(false);

		// An explicitly inactive subscription wins; otherwise any online users mean ACTIVE and
		// none mean IN_FUTURE. A null subscription flag is treated like an active one.
		State state = dto.mIsSubscriptionActive != null &&
                !dto.mIsSubscriptionActive
                ? State.BAD_SUBSCRIPTION
                : (activeSt ? State.ACTIVE : State.IN_FUTURE);

        if (dto.mIsSubscriptionActive != null && !dto.mIsSubscriptionActive && isModeratorOfThisSession(dto)) {
            state = State.BAD_SUBSCRIPTION;
        }

        setState(state);
		setPeopleCountEnabled(activeSt
                && state != State.BAD_SUBSCRIPTION);
		setPeopleCount(activeSt ? dto.mCountOnlineUsers : 0);
	}

    private boolean isModeratorOfThisSession(MobileConferenceSessionInfoDTO dto) {
        if (dto.mCurrentUserRoles == null) {
            return false;
        } else {
            // Returns true on the first MODERATOR role in the current user's list, and false for a
            // null or empty list.
            for (ConferenceRoleType role : dto.mCurrentUserRoles) {
                if (role.mValue == ConferenceRoleType.Value.MODERATOR) {
                    return true;
                }
            }
            return false;
        }
    }

}
