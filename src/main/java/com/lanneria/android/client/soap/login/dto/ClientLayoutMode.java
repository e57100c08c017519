/*
 * Wraps one of three layout-mode enum values, with string conversion and equality based on that
 * value.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class ClientLayoutMode implements Serializable {
	public Value mValue;
	
	public static enum Value{
		DEFAULT,
		ONE_BIG_VIDEO,
		ONE_BIG_VIDEO_WITH_SOME_SMALL,
	}
	
	public ClientLayoutMode(){
	}

	public ClientLayoutMode(Value value) {
		mValue = value;
	}

	/**
	 * Matching is exact and case-sensitive: "DEFAULT" gives DEFAULT, while "default" throws and
	 * leaves mValue null.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	public String saveToString() {
		if (mValue == null) {
			// The literal "null" fails valueOf when read back, so loadFromString restores null.
			return "null";
		}
		return mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ClientLayoutMode that = (ClientLayoutMode) o;

		return mValue == that.mValue;
	}

	@Override
	public int hashCode() {
		// Null hashes to 0, which matches equals treating two null-valued instances as equal.
		return mValue != null ? mValue.hashCode() : 0;
	}

}
