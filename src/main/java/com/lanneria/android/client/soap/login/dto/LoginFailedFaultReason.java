/*
 * Serializable holder for one optional failure reason constant that round-trips through its name
 * and compares by that constant alone.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class LoginFailedFaultReason implements Serializable {
	
	public enum Value {
		
		WRONG_PASSWORD,
		
		ACCOUNT_LOCKED,

		NUMBER_OF_ATTEMPTS_EXCEEDED,
		
		LDAP_SAME_EMAIL_COLLISION,
		
	}

	public Value mValue;

    public LoginFailedFaultReason() {
    }

    public LoginFailedFaultReason(final Value value) {
        this.mValue = value;
    }
    
    /**
     * An unknown or differently cased name sets mValue to null. Since saveToString writes the text
     * "null" for a null value, that text also loads back as null.
     */
    @SuppressWarnings("rawtypes")
	public void loadFromString(String value) {
    	try {
    		this.mValue = Value.valueOf(value);
    	}
    	catch (IllegalArgumentException e) {
    		this.mValue = null;
		}
    }

    public String saveToString() {
    	return (this.mValue == null? "null" : mValue.toString());
    }

    /**
     * Two holders with null values are equal, which matches hashCode returning 0 for null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        LoginFailedFaultReason e = (LoginFailedFaultReason) o;

        return mValue == e.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
	
}
