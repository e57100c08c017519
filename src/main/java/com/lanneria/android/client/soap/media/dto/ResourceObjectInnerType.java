/*
 * Wraps one Value constant so it can be sent and read as SOAP text. saveToString and
 * loadFromString convert by constant name, and equality and hashing follow the wrapped constant.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ResourceObjectInnerType implements Serializable {

	public Value mValue;

	public ResourceObjectInnerType() {}

	public ResourceObjectInnerType(Value value) {
		mValue = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "DOCUMENT" loads but "document" leaves mValue null.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	/**
	 * A null value is written as the text "null". loadFromString turns that back into null,
	 * because no constant has that name.
	 */
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ResourceObjectInnerType that = (ResourceObjectInnerType) o;

		return mValue == that.mValue;

	}

	@Override
	public int hashCode() {
		return (mValue != null ? mValue.hashCode() : 0);
	}

	public enum Value {
		DOCUMENT, 
		USER_LOGO,
		EVENT_LOGO, 
		CONVERTED_PAGE, 
		WHITEBOARD_IMAGE, 
		WHITEBOARD_BACKGROUND_IMAGE,
		DOMAIN_LOGO,
		UNCOMMITTED_RESOURCE
	}

}
