/*
 * Wraps one of six reason codes for a failed password change so they can travel as plain text.
 * loadFromString parses a constant name, saveToString prints it back, and equality compares only
 * the wrapped value.
 */
package com.lanneria.android.client.soap.user.dto;

import java.io.Serializable;

public class ChangePasswordFaultReason implements Serializable {
	
	/**
	 * Значения.
	 */
	public enum Value {
		UNKNOWN,
		INVALID_NEW_PASSWORD,
		INVALID_OLD_PASSWORD,
		MIND_BILLING_ERROR,
		PASSWORD_MODIFICATION_DISABLED,
		FORBIDDEN
	}
	
	// Значение.
	public Value mValue;
	
	public ChangePasswordFaultReason() {
	}
	
	public ChangePasswordFaultReason(Value pValue) {
		mValue = pValue;
	}
	
	public void loadFromString(String pString) {
		try {
			// Enum.valueOf needs the exact case-sensitive name: "FORBIDDEN" parses, while
			// "forbidden" reaches the catch and leaves mValue null.
			mValue = Enum.valueOf(Value.class, pString);
        } catch (IllegalArgumentException ex) {
        	mValue = null;
        }
	}
	
	public String saveToString() {
		return (mValue == null) ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(Object pValue) {
		if (this == pValue) return true;
        if (pValue == null || getClass() != pValue.getClass()) return false;
        ChangePasswordFaultReason foo = (ChangePasswordFaultReason) pValue;
        return mValue == foo.mValue;
    }

    @Override
    public int hashCode() {
        return (mValue != null ? mValue.hashCode() : 0);
    }
}
