/*
 * Wraps one of a fixed set of fault-reason constants and converts it to and from the constant's
 * name, the form MindAccessControlException sends and receives. Equality and hashing follow the
 * wrapped constant, and a null value is allowed.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {
	public Value mValue;
	
	public enum Value {
		INSUFFICIENT_RIGHTS,
		NOT_IN_CONFERENCE_SESSION,
		NOT_IN_PRESENTATION,
		ILLEGAL_STATE,
		ILLEGAL_ARGUMENT,
		FEATURE_NOT_SUPPORTED,
		BILLING_RESTRICTION,
		LICENSE_RESTRICTION,
		NUMBER_OF_ATTEMPTS_EXCEEDED,
		FS_LIMIT_RESTRICTION
	}
	
	public MindAccessControlFaultReason() {
		super();
	}
	
	public MindAccessControlFaultReason(Value value) {
		setValue(value);
	}
	
	public void setValue(Value value) {
		mValue = value;
	}
	
	/**
	 * The text must match a constant's name exactly, including case; any other text, "null"
	 * included, leaves mValue null instead of throwing.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	/**
	 * Null is written as the text "null", which loadFromString maps back to null, so an unset
	 * reason survives a round trip.
	 */
	public String saveToString() {
		if (mValue == null) {
			return "null";
		}
		return mValue.toString();
	}
	
	@Override
	public boolean equals(Object o) {
        if (this == o) {
        	return true;
        }
        if (o == null || getClass() != o.getClass()) {
        	return false;
        }
        MindAccessControlFaultReason that = (MindAccessControlFaultReason) o;
        // Enum constants are single instances, so == compares them; two reasons that both hold
        // null are equal, matching hashCode's 0.
        return mValue == that.mValue;
    }
	
	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
