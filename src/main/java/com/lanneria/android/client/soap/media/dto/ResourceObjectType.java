/*
 * Wraps one Value constant for SOAP text and converts it by constant name in both directions. Two
 * wrappers are equal when they hold the same constant, or when both hold null.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ResourceObjectType implements Serializable {

	public Value mValue;

	public ResourceObjectType() {}

	public ResourceObjectType(Value value) {
		mValue = value;
	}

	/**
	 * Names outside the five constants, such as "AVATARS", set mValue to null instead of throwing.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ResourceObjectType that = (ResourceObjectType) o;

		return mValue == that.mValue;

	}

	@Override
	public int hashCode() {
		return (mValue != null ? mValue.hashCode() : 0);
	}

	public enum Value {
		DOCUMENT, 
		CONFERENCE, 
		AVATAR,
		EVENT_LOGO, 
		DOMAIN
	}

}
