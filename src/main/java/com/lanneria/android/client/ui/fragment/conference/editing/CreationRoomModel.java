/*
 * Models a new room in the conference editor. The constructor marks it as a room that does not
 * repeat, and onLoad makes the current profile the owner. commit builds the DTO with the static
 * builder on CreationConferenceModel and sends a single createConference request. The template and
 * subscription stay editable, and the screen title is the new-room string.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.CreateConference;
import com.lanneria.android.client.util.Locator;

/**
 * Model of a room being created, the creating twin of UpdatingRoomModel: a conference without
 * start date, duration or schedule, created through the newMobileApp createConference call.
 */
class CreationRoomModel extends ConferenceModel {

    /**
     * The room and non-periodic flags are fixed here, and getScheduleType also always reports
     * DISABLED, so no schedule can be attached.
     */
    public CreationRoomModel() {
        setRoom(true);
        setPeriodical(false);
    }

    /**
     * The creator owns the new room.
     */
    @Override
    protected void onLoad() throws InterruptedException, ApiException {
        // If the profile or its id is missing, the owner stays as it was; API errors and
        // interruption propagate to the caller.
        ProfileDTO profile = Locator.locate(Api.class).getProfileInfo();
        if (profile != null && profile.mId != null) {
            setOwnerId(profile.mId.mId);
        }
    }

    @Override
    public ScheduleType getScheduleType() {
        // Rooms have no schedule.
        return ScheduleType.DISABLED;
    }

    @Override
    public void commit() throws InterruptedException, ApiException {
        // Room and conference creation share one mapping from model to DTO, fed with this model's
        // room and non-periodic flags.
        Locator.locate(Api.class).getNewMobileAppService().createConference(new CreateConference(CreationConferenceModel.createConferenceDto(this)));
    }

    @Override
    public boolean isTemplateReadOnly() {
        return false;
    }

    @Override
    public boolean isSubscriptionReadOnly() {
        return false;
    }

    @Override
    public String getNameStringResourceId(Context c) {
        return c.getString(R.string.newRoom);
    }
}
