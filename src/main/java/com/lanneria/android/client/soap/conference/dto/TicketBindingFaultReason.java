/*
 * Wraps one Value naming why a ticket could not be bound and converts it to and from the
 * constant's name. Equality and hash use only that value, and the hash is 0 when the value is
 * null.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class TicketBindingFaultReason implements Serializable {
	
	public enum Value {
		UNKNOWN,
		TICKET_CONNECTIONS_LIMIT_EXCEEDED,
		TICKET_INVALID,
		TICKET_INVALID_PASSCODE,
		CONFERENCE_SESSION_FINISHED,
		CONFERENCE_SESSION_DELETED,
		CONFERENCE_SESSION_IS_NOT_ACTIVE,
	}
	
	public Value mValue;
	
	
	
	public TicketBindingFaultReason() {}
	public TicketBindingFaultReason(Value value) {
		mValue = value;
	}
	
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	public String saveToString() {
		// A null value is written as the text "null". loadFromString maps that text back to null,
		// because no constant has that name.
		return mValue == null ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		TicketBindingFaultReason that = (TicketBindingFaultReason) o;
		
		if (mValue != that.mValue) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}	
}
