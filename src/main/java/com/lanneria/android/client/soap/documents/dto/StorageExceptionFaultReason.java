/*
 * Wraps one of the two storage fault reasons and converts it to and from its constant name.
 * Equality and hash depend only on that constant.
 */
package com.lanneria.android.client.soap.documents.dto;

import java.io.Serializable;

public class StorageExceptionFaultReason implements Serializable {

	public Value mValue;

	public StorageExceptionFaultReason() { }
	
	public StorageExceptionFaultReason(Value value) {
		mValue = value;
	}
	
	/**
	 * Only an exact constant name, such as DOCUMENT_IS_BEING_DEMONSTRATED, loads. Any other text,
	 * including the text null that saveToString writes for an empty wrapper, sets mValue to null.
	 */
	public void loadFromString(String value) {
		Value v;
		try {
			v = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			v = null;
		}
		mValue = v;
	}
	
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
        if (this == o) { 
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StorageExceptionFaultReason rhs = (StorageExceptionFaultReason) o;
		if (mValue != rhs.mValue) {
            return false;
        }
		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		if (mValue != null) {
			result = mValue.hashCode();
		}
		return result;
	}

	public enum Value { 
		CAN_NOT_DELETE_CONFERENCE_RECORD, DOCUMENT_IS_BEING_DEMONSTRATED,
	}
}
