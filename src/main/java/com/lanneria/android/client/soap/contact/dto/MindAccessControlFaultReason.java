/*
 * Holds one of a fixed set of access-control fault codes, or null, and converts it to and from its
 * enum-name text for SOAP transfer. Equality and hashing depend only on that code.
 */
package com.lanneria.android.client.soap.contact.dto;

import java.io.Serializable;

public class MindAccessControlFaultReason implements Serializable {

	public MindAccessControlFaultReason() {
		super();
	}
	
	public MindAccessControlFaultReason(Value value) {
		this.mValue = value;
	}
	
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
		FS_LIMIT_RESTRICTION;
	}
	
	public Value mValue;
	
	/**
	 * Text that names no constant leaves mValue null. For example "null", which saveToString
	 * produces for an unset value, loads back as null, so the round trip holds.
	 */
	public void loadFromString(String value) {
		try {
			this.mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			this.mValue = null;
		}
	}
	
	public String saveToString() {
	    return this.mValue == null ? "null" : this.mValue.toString();
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) {
	        return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	        return false;
	    }
	    MindAccessControlFaultReason mindAccessControlFaultReason = (MindAccessControlFaultReason) o;
	    return mValue == mindAccessControlFaultReason.mValue;
	}

	@Override
	public int hashCode() {
	    return (mValue != null ? mValue.hashCode() : 0);
	}

}
