/*
 * Wraps one Value constant and converts it to and from the text used in SOAP properties. Equality
 * and hashing follow the wrapped constant, so two wrappers that both hold null are equal.
 */
package com.lanneria.android.client.soap.user.dto;

import java.io.Serializable;

public class RecoveryPasswordFaultReason implements Serializable {
	
    public Value mValue;
    
    public RecoveryPasswordFaultReason() {
    }
    
    public RecoveryPasswordFaultReason(final Value value) {
        mValue = value;
    }
                                     
    /**
     * Matching is exact and case-sensitive, so "UserNotFound" fails and leaves mValue null, as
     * does "null" from saveToString.
     */
    public void loadFromString(final String string) {
        try {
        	mValue = Value.valueOf(Value.class, string);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }
    
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RecoveryPasswordFaultReason that = (RecoveryPasswordFaultReason) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
    
	public static enum Value {
		unknown, success, userNotFound, userLocked, passwordIncorrect, tokenIncorrect, mindBillingError, passwordModificationDisabled;
	}
}
