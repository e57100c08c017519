/*
 * Wraps the three privacy levels as a serializable value with a string form for SOAP.
 * loadFromString turns an unknown name into a null value. saveToString writes null as the text
 * "null", which loads back as null, and equality and hash follow only the wrapped constant.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class Privacy implements Serializable {
	
	public enum Value {
		PUBLIC, AUTHORIZED, NOBODY;
	}

	public Value mValue;

	
	public Privacy() {
	}
	
	public Privacy(Value value) {
		this.mValue = value;
	}

	
	
	public void loadFromString(String value) {
		try {
			this.mValue = Enum.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			this.mValue = null;
		}
	}
	
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}

	
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || getClass() != object.getClass())
			return false;
		Privacy other = (Privacy) object;
		return this.mValue == other.mValue;
	}

	@Override
	public int hashCode() {
		return mValue == null ? 0 : mValue.hashCode();
	}
	
}
