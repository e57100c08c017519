/*
 * Maps participant ids to a display role and rebuilds the whole map from the participant list each
 * time cacheRoles is called. An id that is null, unknown, or looked up before the first rebuild
 * gets GUEST.
 */
package com.lanneria.android.client.controller.chat;

import android.support.annotation.Nullable;

import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class RoleCache {

	private Map<String, ChatMessage.Role> cachedRoles = Collections.emptyMap();

	public void cacheRoles(List<ParticipantAggregator> participants) {
		// A fresh Hashtable replaces the old map, so roles of departed participants disappear;
		// null ids are skipped because Hashtable rejects null keys.
		cachedRoles = new Hashtable<>();
		for (ParticipantAggregator participant : participants) {
			if (participant.getId() != null) {
				cachedRoles.put(participant.getId(), obtainRole(participant));
			}
		}
	}

	private ChatMessage.Role obtainRole(ParticipantAggregator participant) {
		boolean moderator = false;
		boolean speaker  = false;
		boolean attendee = false;
		for (ConferenceRoleType role : participant.getRoles()) {
			switch (role.mValue) {
			case ATTENDEE:
				attendee = true;
				break;
			case MODERATOR:
				moderator = true;
				break;
			case SPEAKER:
				speaker = true;
				break;
			}
		}
		// The highest role wins: roles SPEAKER and MODERATOR give MODERATOR, no listed role but a
		// profile id gives ATTENDEE, and neither gives GUEST.
		return moderator ? ChatMessage.Role.MODERATOR :
				speaker ? ChatMessage.Role.SPEAKER :
						attendee ? ChatMessage.Role.ATTENDEE :
								participant.getProfileId() != null ? ChatMessage.Role.ATTENDEE : ChatMessage.Role.GUEST;
	}

	public ChatMessage.Role getRole(@Nullable String profileId) {
		return profileId != null && cachedRoles.containsKey(profileId) ?
				cachedRoles.get(profileId) :
				ChatMessage.Role.GUEST;
	}
}
