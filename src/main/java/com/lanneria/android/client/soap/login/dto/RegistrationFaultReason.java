/*
 * Wraps the registration fault codes as a serializable value that converts to and from its
 * constant name for SOAP. Names must match exactly, so "UNKNOWN" loads, while "unknown" or a code
 * not in the list loads as null. A null value saves as "null" and reloads as null. Two wrappers
 * are equal when they hold the same constant or both hold null, and hashCode gives 0 for null to
 * match.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

public class RegistrationFaultReason implements Serializable {
	
	public enum Value {
		CANNOT_PROCESS_REQUEST, USER_DOESNOT_EXIST, USER_ALREADY_EXIST, USER_ALREADY_EXIST_FOR_CONTACT_MSISDN, USER_ALREADY_EXIST_FOR_CONTACT_EMAIL, USER_ALREADY_EXIST_FOR_ADMIN_EMAIL, INCORRECT_FORMAT, VALUE_OUT_OF_RANGE, UNKNOWN, SERVICE_NOT_FOUND, INVALID_EMAIL, EMAIL_AREADY_REGISTERED, REGISTRATION_NOT_AVAILABLE, COMPANY_NOT_FOUND;
	}

	public Value mValue;

	
	public RegistrationFaultReason() {
	}
	
	public RegistrationFaultReason(Value value) {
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
		RegistrationFaultReason other = (RegistrationFaultReason) object;
		return this.mValue == other.mValue;
	}

	@Override
	public int hashCode() {
		return mValue == null ? 0 : mValue.hashCode();
	}
	
}
