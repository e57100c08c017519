/*
 * Holds an optional daily, weekly or monthly periodicity and converts it to and from its enum
 * constant name, mapping unknown names to null.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class PeriodicityType implements Serializable {

	public Value mValue;

	public PeriodicityType() {}
	
	public PeriodicityType(Value value) {
		mValue = value;
	}
	
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(PeriodicityType.Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	/**
	 * An unset value is written as the literal text null, which loadFromString rejects as unknown
	 * and maps back to null, so the unset state survives a round trip.
	 */
	public String saveToString() {
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PeriodicityType that = (PeriodicityType) o;

		if (mValue != that.mValue) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}

	public enum Value {
		DAILY,
		WEEKLY,
		MONTHLY
	}
}
