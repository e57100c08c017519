/*
 * Holds one of four protocol family constants and converts it to and from its constant name;
 * equality and hashing use the held constant.
 */
package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

public class ProtocolFamily implements Serializable {
	public static enum Value {
		RTMP,
		WEBRTC,
		SIP,
		H323,
	}

	public Value mValue;

	public ProtocolFamily() {

	}

	public ProtocolFamily(Value value) {
		this.mValue = value;
	}

	public void loadFromString(String value) {
		try {
			// The match is exact and case-sensitive, so text such as "webrtc" leaves mValue null.
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException iae) {
			mValue = null;
		}
	}

	public String saveToString() {
		// An unset value is written as "null", which loads back as null because no constant has
		// that name.
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ProtocolFamily that = (ProtocolFamily) o;
		return mValue == that.mValue;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
