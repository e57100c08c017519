/*
 * Wraps the four protocol families as a serializable value with a text form for SOAP. A name that
 * Enum.valueOf does not recognise, such as "rtmp" in lower case, loads as null. Null saves as the
 * text "null", and equals and hashCode compare only the wrapped constant.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class ProtocolFamily implements Serializable {
	
	public enum Value {
		RTMP, WEBRTC, SIP, H323;
	}

	public Value mValue;

	
	public ProtocolFamily() {
	}
	
	public ProtocolFamily(Value value) {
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
		ProtocolFamily other = (ProtocolFamily) object;
		return this.mValue == other.mValue;
	}

	@Override
	public int hashCode() {
		return mValue == null ? 0 : mValue.hashCode();
	}
	
}
