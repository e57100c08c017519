/*
 * Wraps one of two sharing constants for SOAP text and converts by constant name. A null value is
 * written as "null", and any name outside the two constants reads back as null.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SharingLevel implements Serializable {

	public Value mValue;

	public SharingLevel() {}

	public SharingLevel(Value value) {
		mValue = value;
	}

	/**
	 * "ALL_PARTICIPANTS" loads, but "all_participants" or an empty string leaves mValue null.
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

		SharingLevel that = (SharingLevel) o;

		return mValue == that.mValue;

	}

	@Override
	public int hashCode() {
		return (mValue != null ? mValue.hashCode() : 0);
	}

	public enum Value {
		ALL_PARTICIPANTS,
		ONLY_MODERATORS
	}

}
