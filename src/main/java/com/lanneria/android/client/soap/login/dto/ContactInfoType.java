/*
 * Keeps the kind of a contact entry as a nullable enum that converts to and from its constant
 * name. Equality and hashing depend only on that constant.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

/**
 * Kind of a contact entry; unrecognised strings load as a null value.
 */
public class ContactInfoType implements Serializable {
	
	/**
	 * Значения.
	 */
	public enum Value {
		/**
		 * PHONE and EMAIL are also the exact texts written by saveToString.
		 */
		PHONE,
		EMAIL
	}
	
	// Значение.
	public Value mValue;
	
	public ContactInfoType() {
	}
	
	public ContactInfoType(Value pValue) {
		mValue = pValue;
	}
	
	public void loadFromString(String pString) {
		try {
			// Matching is exact and case-sensitive, so "phone" does not match PHONE.
			mValue = Enum.valueOf(Value.class, pString);
        } catch (IllegalArgumentException ex) {
        	mValue = null;
        }
	}
	
	public String saveToString() {
		// Writes the literal "null" for an empty value, which loads back as null.
		return (mValue == null) ? "null" : mValue.toString();
	}
	
	@Override
	public boolean equals(Object pValue) {
		if (this == pValue) return true;
        if (pValue == null || getClass() != pValue.getClass()) return false;
        ContactInfoType foo = (ContactInfoType) pValue;
        // Constants are singletons, so comparing references decides equality, and two null values
        // are equal.
        return mValue == foo.mValue;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: every empty wrapper hashes to 0.
        return (mValue != null ? mValue.hashCode() : 0);
    }
}
