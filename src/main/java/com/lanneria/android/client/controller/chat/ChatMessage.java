/*
 * Wraps one chat message DTO with client-only state: a send time parsed once at construction, plus
 * deleted and read flags that the DTO does not carry. Messages sort by send time, while equality
 * and hash use the message id, so two messages sent at the same moment compare as equal in
 * ordering but stay distinct in maps and in removeAll.
 */
package com.lanneria.android.client.controller.chat;

import android.support.annotation.NonNull;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.chat.dto.MobileChatMessageDTO;
import com.lanneria.android.client.util.MindCalendar;

public class ChatMessage implements Comparable<ChatMessage> {

	private MobileChatMessageDTO dto;

	private MindCalendar sendTime;

	private boolean isDeleted;

	private boolean isRead;

	public ChatMessage(MobileChatMessageDTO dto) {
		this.dto = dto;
		sendTime = MindCalendar.fromSoapTime(dto.mSendDate);
	}

	public MobileChatMessageDTO getDto() {
		return dto;
	}

	@Override
	public int compareTo(@NonNull ChatMessage another) {
		return sendTime.compareTo(another.sendTime);
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean deleted) {
		isDeleted = deleted;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean read) {
		isRead = read;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ChatMessage ? this.dto.mId.mId.equals(((ChatMessage) o).dto.mId.mId) : false;
	}

	@Override
	public int hashCode() {
		return this.dto.mId.mId.hashCode();
	}

	/**
	 * Display roles for message authors; MODERATOR and SPEAKER carry a string resource id, and
	 * ATTENDEE and GUEST carry 0.
	 */
	public enum Role {
		MODERATOR(R.string.moderator),
		SPEAKER(R.string.speaker),
		ATTENDEE(0),
		GUEST(0);

		private final int nameStringResourceId;

		public int getNameStringResourceId() {
			return nameStringResourceId;
		}

		Role(int nameStringResourceId) {
			this.nameStringResourceId = nameStringResourceId;
		}
	}
}
