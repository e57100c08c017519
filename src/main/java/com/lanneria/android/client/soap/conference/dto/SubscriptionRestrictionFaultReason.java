/*
 * Wraps one Value from a fixed set of subscription-limit reasons and converts it to and from the
 * constant's name. Equality and hash depend only on that value.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class SubscriptionRestrictionFaultReason implements Serializable {
	
	public enum Value {
		TOTAL_PARTICIPANTS,
		MAX_CONFERENCE_PARTICIPANTS,
		TOTAL_ACTIVE_CONFERENCE,
		MAX_PUBLISHED_PARTICIPANTS,
		NO_ACTIVE_SUBSCRIPTION_FOUND,
		CURRENT_SUBSCRIPTION_NOT_ACTIVE,
		CONFERENCE_TYPE,
	}
	
	public Value mValue;
	
	
	
	public SubscriptionRestrictionFaultReason() {}
	public SubscriptionRestrictionFaultReason(Value value) {
		mValue = value;
	}
	
	/**
	 * A name outside the set yields a null value. For example, "TOTAL_PARTICIPANTS" maps to that
	 * constant, but "total_participants" or the "null" written for an unset value gives null.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		SubscriptionRestrictionFaultReason that = (SubscriptionRestrictionFaultReason) o;
		
		if (mValue != that.mValue) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}	
}
