/*
 * Edits the participant list of the current conference through the mobile app API. Inviting and
 * removing act only while the session state is ACTIVE or UPDATE; in any other state the request is
 * silently dropped. Each accepted request starts an AsyncTask. The task builds a request DTO from
 * the given iterable, sends it on a background thread, and then, back on the main thread, asks the
 * controller to refresh FIELD_PARTICIPANTS. This refresh happens whether the send succeeded or
 * failed. The permission queries return a constant true, except removal, which excludes the
 * current user.
 */
package com.lanneria.android.client.controller.session;

import android.os.AsyncTask;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.newMobileApp.dto.InviteToCurrentConference;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileParticipantInvitationDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.soap.newMobileApp.dto.RemoveFromConference;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

public class SessionEditorImpl implements SessionEditor {

    /**
     * The controller is looked up once, when this editor is constructed.
     */
    private final SessionController controller = Locator.locate(SessionController.class);

    @Override
    public void inviteParticipants(Iterable<MobileContactDTO> newParticipants, boolean makeCall, boolean sendSms) {
        SessionController.State controllerState = controller.getStateType();
        if (controllerState == SessionController.State.ACTIVE ||
                controllerState == SessionController.State.UPDATE) {
            // The iterable is the task's only varargs parameter, read back as params[0].
            new InviteParticipantsTask(makeCall, sendSms).execute(newParticipants);
        } // else this state is incorrect for edit participants
    }

    @Override
    public void removeParticipants(Iterable<String> participantIds) {
        SessionController.State controllerState = controller.getStateType();
        if (controllerState == SessionController.State.ACTIVE ||
                controllerState == SessionController.State.UPDATE) {
            new RemoveParticipantsTask().execute(participantIds);
        } // else this state is incorrect for edit participants
    }

    @Override
    public boolean isCanMakeSomebodyModerator() {
        return true;
    }

    @Override
    public boolean isCanMuteSomebody() {
        return true;
    }

    @Override
    public boolean isCanMakeSomebodySpeaker() {
        return true;
    }

    @Override
    public boolean isCanBeRemovedFromSession(String participantId) {
        // The user's own id comes from the API profile. Example: passing that same id, or null,
        // returns false; any other id returns true.
        String selfId = Locator.locate(Api.class).getProfileInfo().mId.mId;
        return participantId != null && !participantId.equals(selfId);
    }

    private class InviteParticipantsTask  extends AsyncTask<Iterable<MobileContactDTO>, Void, Void> {

        /**
         * Both flags are copied onto the outgoing request as they are.
         */
        private final boolean performOutgoingCall;
        private final boolean notifyBySms;

        private InviteParticipantsTask(boolean performOutgoingCall, boolean notifyBySms) {
            this.performOutgoingCall = performOutgoingCall;
            this.notifyBySms = notifyBySms;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(Iterable<MobileContactDTO>... params) {
            try {
                Api api = Locator.locate(Api.class);
                InviteToCurrentConference inviteRequest = createInviteRequest(params[0]);
                api.getNewMobileAppService().inviteToCurrentConference(inviteRequest);
            } catch (ApiException e) {
                Debug.log(e);
            } catch (InterruptedException ignore) { }
            return null;
        }

        private InviteToCurrentConference createInviteRequest(Iterable<MobileContactDTO> participants) {
            InviteToCurrentConference inviteRequest = new InviteToCurrentConference();
            inviteRequest.mPerformOutgoingCall = performOutgoingCall;
            inviteRequest.mNotifyBySms = notifyBySms;
            // Each contact becomes one invitation, in iteration order. An empty iterable still
            // sends a request with no participants.
            for (MobileContactDTO participant : participants) {
                MobileParticipantInvitationDTO invitation = createInvitation(participant);
                inviteRequest.mParticipants.add(invitation);
            }
            return inviteRequest;
        }

        private MobileParticipantInvitationDTO createInvitation(MobileContactDTO participant) {
            // The profile id is copied into a new ProfileId of the request's DTO type, and stays
            // null when the contact has none. The contact's id is likewise unwrapped to its
            // string, or null.
            ProfileId profileIdToInvite = null;
            if (participant.mProfileId != null) {
                profileIdToInvite = new ProfileId();
                profileIdToInvite.mId = participant.mProfileId.mId;
            }
            return new MobileParticipantInvitationDTO(profileIdToInvite,
                    participant.mId != null ? participant.mId.mId : null,
                    participant.mEmail, participant.mName, participant.mPhone);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The participant list is refreshed even when the invite call failed.
            controller.updateModel(SessionController.FIELD_PARTICIPANTS);
        }
    }

    private class RemoveParticipantsTask extends AsyncTask<Iterable<String>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(Iterable<String>... params) {
            try {
                Api api = Locator.locate(Api.class);
                RemoveFromConference conference = createRemoveRequest(params[0]);
                api.getNewMobileAppService().removeFromConference(conference);
            } catch (InterruptedException | ApiException e) {
                Debug.log(e);
            }
            return null;
        }

        private RemoveFromConference createRemoveRequest(Iterable<String> participants) {
            RemoveFromConference removeRequest = new RemoveFromConference();
            // Each raw id is wrapped in its own ConferenceSessionParticipantId, in order.
            for (String id : participants) {
                ConferenceSessionParticipantId participantId = new ConferenceSessionParticipantId();
                participantId.mId = id;
                removeRequest.mParticipants.add(participantId);
            }
            return removeRequest;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // As with invites, the refresh happens whatever the outcome of the removal call.
            controller.updateModel(SessionController.FIELD_PARTICIPANTS);
        }
    }
}
