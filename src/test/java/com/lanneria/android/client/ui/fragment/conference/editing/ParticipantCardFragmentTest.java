package com.lanneria.android.client.ui.fragment.conference.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType;
import com.lanneria.android.client.ui.CardActivity;
import com.lanneria.android.client.ui.fragment.conference.editing.ParticipantCardFragment.HostInterface;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The participant card shows only what its host allows, hands each change to the host and shows
 * the host's answer again, e.g. streams that a new moderator may no longer change.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipantCardFragmentTest {

    public static class Host extends CardActivity implements HostInterface {
        boolean isModerator;
        final Set<ConferencePermissionType.Value> permissions = EnumSet.noneOf(ConferencePermissionType.Value.class);
        CallButtonState callState = CallButtonState.CAN_CALL_NOW;
        final List<String> calls = new ArrayList<>();

        @Override
        protected Fragment onCreateInitialFragment() {
            return ParticipantCardFragment.newInstance(new ParticipantAggregator());
        }

        public ParticipantAggregator updateParticipantInfo(ParticipantAggregator participant) {
            return participant;
        }

        public void onDeleteParticipant(ParticipantAggregator participant) {
            calls.add("delete");
        }

        public void onSetModerator(ParticipantAggregator participant, boolean isModerator) {
            this.isModerator = isModerator;
        }

        public void onSetSpeaker(ParticipantAggregator participant, boolean isSpeaker) {
        }

        public void onSendSmsNotificationEnabled(ParticipantAggregator participant, boolean isEnabled) {
        }

        public void onCallEnabled(ParticipantAggregator participant, boolean isEnabled) {
            calls.add("call " + isEnabled);
        }

        public ParticipantOptionState getModeratorOptionState(ParticipantAggregator participant) {
            return ParticipantOptionState.ENABLED;
        }

        public ParticipantOptionState getSpeakerOptionState(ParticipantAggregator participant) {
            return ParticipantOptionState.HIDDEN;
        }

        public boolean canBeRemovedFromSession(ParticipantAggregator participant) {
            return true;
        }

        public boolean canBeInvitedBySms(ParticipantAggregator participant) {
            return false;
        }

        public boolean canSwitchOffHand(ParticipantAggregator participant) {
            return false;
        }

        public boolean canBeRenamed(ParticipantAggregator participant) {
            return false;
        }

        public void switchOffHand(ParticipantAggregator participant) {
        }

        public CallButtonState getCallButtonState(ParticipantAggregator participant) {
            return callState;
        }

        public ParticipantOptionState getStreamTypeOptionState(ParticipantAggregator participant) {
            return isModerator ? ParticipantOptionState.DISABLED : ParticipantOptionState.ENABLED;
        }

        public ParticipantOptionState getCustomPermissionsOptionState(ParticipantAggregator participant) {
            return ParticipantOptionState.ENABLED;
        }

        public void onCustomPermissionSet(ParticipantAggregator participant, ConferencePermissionType.Value permission, boolean isEnabled) {
            if (isEnabled) {
                permissions.add(permission);
            } else {
                permissions.remove(permission);
            }
        }

        public boolean isCustomPermissionSet(ParticipantAggregator participant, ConferencePermissionType.Value permission) {
            return permissions.contains(permission);
        }

        public void onVideoStreamEnabled(ParticipantAggregator participant, boolean isEnabled) {
        }

        public boolean isVideoStreamEnabled(ParticipantAggregator participant) {
            return true;
        }

        public void onAudioStreamEnabled(ParticipantAggregator participant, boolean isEnabled) {
        }

        public boolean isAudioStreamEnabled(ParticipantAggregator participant) {
            return false;
        }

        public List<ConferenceRoleType> getRoles(ParticipantAggregator participant) {
            List<ConferenceRoleType> roles = new ArrayList<>();
            if (isModerator) {
                roles.add(new ConferenceRoleType(ConferenceRoleType.Value.MODERATOR));
            }
            return roles;
        }
    }

    @Test
    public void togglesFollowTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        ParticipantCardFragment card = (ParticipantCardFragment) host.getTopFragment();
        View view = card.getView();

        assertEquals(View.GONE, view.findViewById(R.id.checkSpeaker).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.checkSmsNotification).getVisibility());
        CompoundButton video = (CompoundButton) view.findViewById(R.id.checkVideoOn);
        assertTrue(video.isEnabled());
        assertTrue(video.isChecked());

        ((CompoundButton) view.findViewById(R.id.checkModerator)).performClick();
        assertTrue(host.isModerator);
        assertFalse(video.isEnabled());

        CompoundButton upload = (CompoundButton) view.findViewById(R.id.checkUploadDocumentOn);
        upload.performClick();
        assertEquals(EnumSet.of(ConferencePermissionType.Value.UPLOAD_DOCUMENT), host.permissions);
        assertTrue(upload.isChecked());

        Button call = (Button) view.findViewById(R.id.buttonCall);
        assertEquals(host.getString(R.string.outgoingCallCallLabel), call.getText().toString());
        call.performClick();
        assertEquals("call true", host.calls.get(0));
        host.callState = HostInterface.CallButtonState.CALLING_NOW;
        card.updateButtons();
        assertFalse(call.isEnabled());
        assertEquals(host.getString(R.string.outgoingCallRunningLabel), call.getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
