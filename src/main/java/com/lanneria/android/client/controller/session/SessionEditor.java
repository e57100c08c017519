package com.lanneria.android.client.controller.session;

import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;

/**
 * Editing operations on the participants of the current conference.
 */
public interface SessionEditor {

    /**
     * Performs invite participants on given data.
     * @param newParticipants set of new participants
     * @param call true, if immediately dial to invited participants
     * @param sms true, if notify invited participants by sending sms
     */
    void inviteParticipants(Iterable<MobileContactDTO> newParticipants, boolean call, boolean sms);

    /**
     * Each entry is a participant id; see isCanBeRemovedFromSession.
     */
    void removeParticipants(Iterable<String> mobileIds);

    boolean isCanMakeSomebodyModerator();

    boolean isCanMuteSomebody();

    boolean isCanMakeSomebodySpeaker();

    /**
     * Returns false for null or for the current user's own profile id.
     */
    boolean isCanBeRemovedFromSession(String participantId);
}
