/*
 * Converts a join refusal reason between its constant name and a nullable enum. Instances are
 * compared and hashed by that constant only.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Wraps the reason a conference join was refused, as sent in a conferenceJoinException fault, so
 * that an unmatched wire value can be held as a null mValue.
 */
public class ConferenceJoinFaultReason implements Serializable {
	
	/**
	 * These names are the exact strings loadFromString accepts, so a reason that has no constant
	 * here loads as null.
	 */
	public enum Value {
		CONFERENCE_SESSION_NOT_STARTED,
		PARTICIPANT_DELETED,
		CONFERENCE_SESSION_DELETED,
		CONFERENCE_SESSION_ALREADY_STOPPED,
		CONFERENCE_IS_BLOCKED_BY_SYSTEM_ADMIN,
		LICENSE_RESTRICTION_TOTAL_PARTICIPANTS,
		SUBSCRIPTION_RESTRICTION_MAX_CONFERENCE_PARTICIPANTS,
		SUBSCRIPTION_RESTRICTION_TOTAL_ACTIVE_CONFERENCE,
		SUBSCRIPTION_RESTRICTION_TOTAL_PARTICIPANTS,
		LICENSE_INVALID,
		LICENSE_NOT_FOUND,
		LICENSE_RESTRICTION_TOTAL_CONFERENCES,
		CONFERENCE_NOT_FOUND,
		NO_ACTIVE_SUBSCRIPTION_FOUND,
		LICENSE_RESTRICTION_DOMAIN,
		QUESTIONNAIRE_NOT_ANSWERED,
		CONFERENCE_NO_ANY_ADMINISTRATOR_OR_SPEAKER,
		SUBSCRIPTION_IP_RESTRICTION,
	}
	
	public Value mValue;
	
	public ConferenceJoinFaultReason() {}
	public ConferenceJoinFaultReason(Value value) {
		mValue = value;
	}
	
	/**
	 * Matching is case-sensitive. For example, "CONFERENCE_NOT_FOUND" loads, while
	 * "conference_not_found" leaves mValue null.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	/**
	 * An empty wrapper writes the text "null", which loads back as null because no constant has
	 * that name.
	 */
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		ConferenceJoinFaultReason that = (ConferenceJoinFaultReason) o;
		
		// Enum constants exist once each, so a reference check decides equality, and two null
		// values count as equal.
		if (mValue != that.mValue) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}	
}
