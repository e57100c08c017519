/*
 * Holds one of the resource object kinds listed in Value and converts it to and from the
 * constant's name. Equality and hash depend on the wrapped constant alone, and a null constant
 * hashes to 0.
 */
package com.lanneria.android.client.soap.documents.dto;

import java.io.Serializable;

public class ResourceObjectType implements Serializable {

	public Value mValue;

	public ResourceObjectType() { }
	
	public ResourceObjectType(Value value) {
		mValue = value;
	}
	
	/**
	 * Any name outside the enum, including the text null written by saveToString, leaves mValue
	 * null instead of failing.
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
        ResourceObjectType rhs = (ResourceObjectType) o;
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
		DOCUMENT, CONFERENCE, AVATAR, EVENT_LOGO, DOMAIN,
	}
}
