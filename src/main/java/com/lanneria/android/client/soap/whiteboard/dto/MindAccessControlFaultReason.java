package com.lanneria.android.client.soap.whiteboard.dto;

import java.io.Serializable;

/**
 * Wraps an enum value so that an unknown or missing reason can still be held, as a null value.
 */
public class MindAccessControlFaultReason implements Serializable {
	
// values //

	public static enum Value {
		INSUFFICIENT_RIGHTS,
		//user has insufficient rights
		NOT_IN_CONFERENCE_SESSION,
		//user is not in conference session
		NOT_IN_PRESENTATION,
		//user is not in presentation state
		ILLEGAL_STATE,
		//illegal state
		ILLEGAL_ARGUMENT,
		//illegal argument
		FEATURE_NOT_SUPPORTED,
		//feature is not supported
		BILLING_RESTRICTION,
		LICENSE_RESTRICTION,
		NUMBER_OF_ATTEMPTS_EXCEEDED,
		//Maximum number of attempts exceeded
		FS_LIMIT_RESTRICTION;
	}
	
// constructors //

	public MindAccessControlFaultReason() {
	}

	public MindAccessControlFaultReason(Value valueAlias) {
		mValue = valueAlias;
	}
	
// public methods //
	
	public void loadFromString(String serializableData) {
		try {
			// Names must match a constant exactly, including case; anything else gives a null
			// value.
			mValue = Value.valueOf(Value.class, serializableData);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	public String saveToString() {
		// A null value is written as "null", which matches no constant and so reads back as null.
		return (mValue == null) ? "null" : mValue.toString();
	}

	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	    MindAccessControlFaultReason that = (MindAccessControlFaultReason) o;
	    return mValue == that.mValue;
	}
	
	public int hashCode() {
	    return (mValue != null ? mValue.hashCode() : 0);
	}
	
// fields //
	
	public Value mValue;
}
