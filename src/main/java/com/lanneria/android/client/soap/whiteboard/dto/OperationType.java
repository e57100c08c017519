/*
 * Wraps one of three operation kinds and converts it to and from its constant name, such as
 * "DELETE"; null stands for no value or an unknown one.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import java.io.Serializable;

public class OperationType implements Serializable {
	
// values //

	public static enum Value {
		ADD,
		//adding instance
		DELETE,
		//removing instance
		CHANGE;
		//modifying instance
	}
	
// constructors //

	public OperationType() {
	}

	public OperationType(Value valueAlias) {
		mValue = valueAlias;
	}
	
// public methods //
	
	public void loadFromString(String serializableData) {
		try {
			// The match is exact and case-sensitive: "CHANGE" sets CHANGE, while "change" or
			// "null" sets mValue to null.
			mValue = Value.valueOf(Value.class, serializableData);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	public String saveToString() {
		return (mValue == null) ? "null" : mValue.toString();
	}

	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;
	    OperationType that = (OperationType) o;
	    // Two instances that both hold null are equal, and both hash to 0.
	    return mValue == that.mValue;
	}
	
	public int hashCode() {
	    return (mValue != null ? mValue.hashCode() : 0);
	}
	
// fields //
	
	public Value mValue;
}
