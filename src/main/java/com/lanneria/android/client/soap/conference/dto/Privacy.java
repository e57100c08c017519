/*
 * Holds one of three privacy levels and converts it to and from its constant name as text;
 * equality and hashing use the held constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class Privacy implements Serializable {
	public static enum Value {
		PUBLIC,
		AUTHORIZED,
		NOBODY,
	}

	public Value mValue;

	public Privacy() {
	}

	public Privacy(Value value) {
		mValue = value;
	}

	public void loadFromString(String value) {
		try {
			// The name must match a constant exactly, case included; an unknown name leaves mValue
			// null.
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException iae) {
			mValue = null;
		}
	}

	public String saveToString() {
		// An unset value is written as the text "null", which loads back as null because no
		// constant has that name.
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Privacy that = (Privacy) o;
		return mValue == that.mValue;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
