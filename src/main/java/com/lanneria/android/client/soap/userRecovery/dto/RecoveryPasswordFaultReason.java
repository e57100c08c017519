/*
 * Wraps one recovery fault value and converts it to and from the constant's exact name. Text that
 * names no constant, including "null", gives a null value.
 */
package com.lanneria.android.client.soap.userRecovery.dto;

import java.io.Serializable;

public class RecoveryPasswordFaultReason implements Serializable {

	public static enum Value {
		unknown, success, userNotFound, userLocked, passwordIncorrect, tokenIncorrect, mindBillingError, passwordModificationDisabled
	}

	public Value mValue;

	public RecoveryPasswordFaultReason() {
	}

	public  RecoveryPasswordFaultReason(Value value) {
		this.mValue = value;
	}

	public void loadFromString(String  str) {
		 try {
			// Enum.valueOf throws NullPointerException on null input, and this catch does not
			// handle that, so str must not be null.
			mValue = Value.valueOf(Value.class, str);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	public String saveToString() {
		return mValue == null ? "null":mValue.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Objects compare by value identity. Two objects with null values are equal and both hash
		// to 0.
		return mValue == ((RecoveryPasswordFaultReason)o).mValue;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
