/*
 * Wraps one value of the nested Value enum and maps it to and from the constant's name as text.
 * equals and hashCode depend only on that value, so two wrappers that hold the same constant, or
 * that both hold null, are equal and share a hash.
 */
package com.lanneria.android.client.soap.documents.dto;

import java.io.Serializable;

public class ResourceObjectInnerType implements Serializable {

	public Value mValue;

	public ResourceObjectInnerType() { }
	
	public ResourceObjectInnerType(Value value) {
		mValue = value;
	}
	
	/**
	 * Matching is exact and case-sensitive: DOCUMENT loads, while document yields null.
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
	
	/**
	 * A null value is written as the text null, which loads back as null because no constant has
	 * that name.
	 */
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
        ResourceObjectInnerType rhs = (ResourceObjectInnerType) o;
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
		DOCUMENT, USER_LOGO, EVENT_LOGO, CONVERTED_PAGE, WHITEBOARD_IMAGE, WHITEBOARD_BACKGROUND_IMAGE, DOMAIN_LOGO, UNCOMMITTED_RESOURCE,
	}
}
