package com.lanneria.android.client.ui.fragment.conference.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanneria.android.client.soap.conference.dto.ContactId;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileCreateConferenceDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A new conference is sent with its time, schedule and participants; a room without time or
 * schedule; "start now" invites the participants that are contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreationConferenceModelTest {

    @Test
    public void createRequestCarriesTimeScheduleAndParticipants() {
        CreationConferenceModel model = new CreationConferenceModel("2030-01-02T10:00:00.000+00:00");
        model.setName("Weekly sync");
        ScheduleDTO daily = new ScheduleDTO();
        daily.mPeriodicityType = new PeriodicityType(PeriodicityType.Value.DAILY);
        model.setSchedule(daily);
        ConferenceSessionParticipantDTO participant = new ConferenceSessionParticipantDTO();
        participant.mEmail = "ann@example.org";
        model.addConferenceParticipant(participant);

        MobileCreateConferenceDTO dto = CreationConferenceModel.createConferenceDto(model);
        assertEquals("Weekly sync", dto.mName);
        assertEquals("2030-01-02T10:00:00.000+00:00", dto.mStartDate);
        assertEquals(Long.valueOf(CreationConferenceModel.DEFAULT_DURATION_MS), dto.mDuration);
        assertEquals(Boolean.TRUE, dto.mPeriodical);
        assertEquals(PeriodicityType.Value.DAILY, dto.mSchedule.mPeriodicityType.mValue);
        assertEquals(1, dto.mConferenceParticipants.size());
        assertTrue(dto.mConferenceParticipants.get(0) instanceof ConferenceParticipantDTO);
        assertEquals("ann@example.org", dto.mConferenceParticipants.get(0).mEmail);

        CreationRoomModel room = new CreationRoomModel();
        room.setName("Room");
        room.setStartDate("2030-01-02T10:00:00.000+00:00");
        MobileCreateConferenceDTO roomDto = CreationConferenceModel.createConferenceDto(room);
        assertNull(roomDto.mStartDate);
        assertNull(roomDto.mDuration);
        assertNull(roomDto.mSchedule);
    }

    @Test
    public void startNowInvitesParticipantsFoundAmongContacts() {
        MobileContactDTO colleague = contact("c1", "p1", "bob@example.org", ContactType.Value.FOREIGN);
        MobileContactDTO note = contact("c2", null, "ann@example.org", ContactType.Value.NOTE);
        MobileContactDTO sameEmailNotNote = contact("c3", null, "eve@example.org", ContactType.Value.FOREIGN);

        List<AbstractParticipantDTO> participants = new ArrayList<>();
        participants.add(participant("p1", null));
        participants.add(participant(null, "ann@example.org"));
        participants.add(participant(null, "eve@example.org"));
        participants.add(participant(null, "stranger@example.org"));

        List<ContactId> invited = CreationConferenceModel.findInvitedContacts(participants,
                Arrays.asList(colleague, note, sameEmailNotNote), Collections.singletonList("c1"));
        List<String> ids = new ArrayList<>();
        for (ContactId id : invited) {
            ids.add(id.mId);
        }
        assertEquals(Arrays.asList("c1", "c2"), ids);
    }

    private static MobileContactDTO contact(String id, String profileId, String email, ContactType.Value type) {
        MobileContactDTO contact = new MobileContactDTO();
        contact.mId = new com.lanneria.android.client.soap.contact.dto.ContactId();
        contact.mId.mId = id;
        if (profileId != null) {
            contact.mProfileId = new com.lanneria.android.client.soap.contact.dto.ProfileId();
            contact.mProfileId.mId = profileId;
        }
        contact.mEmail = email;
        contact.mType = new ContactType(type);
        return contact;
    }

    private static AbstractParticipantDTO participant(String profileId, String email) {
        ConferenceParticipantDTO participant = new ConferenceParticipantDTO();
        if (profileId != null) {
            participant.mProfileId = new ProfileId();
            participant.mProfileId.mId = profileId;
        }
        participant.mEmail = email;
        return participant;
    }
}
