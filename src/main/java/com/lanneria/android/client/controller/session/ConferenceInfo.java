/*
 * Read-only view of one conference session: its identity, kind (room, audio-only, type), timing,
 * state, dial-in and link details, sharing level, the current user's roles and feature flags.
 * isValid reports whether the session can be used as joined, and ConferenceInfoEditable adds the
 * only two setters.
 */
package com.lanneria.android.client.controller.session;

import android.support.annotation.Nullable;

import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.soap.media.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.media.dto.ConferenceType;
import com.lanneria.android.client.soap.media.dto.SharingLevel;
import com.lanneria.android.client.util.MindCalendar;

import java.util.List;

public interface ConferenceInfo {

    String getId();
    String getName();
    String getDescription();

    boolean isRoom();
    boolean isAudioConference();
    ConferenceType.Value getType();
    /**
     * May return null, so callers must check before use.
     */
    @Nullable String getRootFolderId();

    MindCalendar getActualStartDate();
    MindCalendar getStartDate();
    long getDuration();

    boolean isValid();
    ConferenceSessionState.Value getState();

    String getAudioRoomPhone();
    String getSipAddress();
    long getConferenceNumber();
    String getGuestLink();
    @Deprecated String getConferenceSessionGuestUrl();
    String getSpeakerLink();
    SharingLevel.Value getSharingLevel();
    List<ConferenceRoleType.Value> getCurrentUserRoles();

    boolean hasFeature(ConferenceFeatureType.Value feature);
}
