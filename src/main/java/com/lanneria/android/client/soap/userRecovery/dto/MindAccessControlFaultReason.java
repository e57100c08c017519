package com.lanneria.android.client.soap.userRecovery.dto;

import java.io.Serializable;

/**
 * TheMindAccessControlFaultReason is an enumeration which pointed out reasons
 * of fault.
 */
public class MindAccessControlFaultReason implements Serializable {

	public static enum Value {

		/**
		 * The insufficientRights - Is a kind of fault. It shows that user has an
		 * insufficient rights for the action.
		 */
		INSUFFICIENT_RIGHTS,

		/**
		 * The notInConferenceSession - Is a kind of fault. It mean that client
		 * is not registered in conference session.
		 */
		NOT_IN_CONFERENCE_SESSION,

		/**
		 * The notInPresentation - Is a kind of fault. It mean that client is not
		 * in presentation session. Actually the exception is thrown in the
		 * presenter case.
		 */
		NOT_IN_PRESENTATION,

		/**
		 * The illegalState - Is a kind of fault MIND itself isn't in right
		 * state. Some action isn't legal in current MIND state.
		 */
		ILLEGAL_STATE,

		/**
		 * The illegalArgument - Is a kind of fault. Client has sent to MIND
		 * illegal argument.
		 */
		ILLEGAL_ARGUMENT,

		/**
		 * The featureNotSupported - Is a kind of fault. Client tries to execute
		 * a feature which isn't supported.
		 */
		FEATURE_NOT_SUPPORTED,

		/**
		 * The billingRestriction - Is a kind of fault. Billing system has
		 * restricted client to execute some action.
		 */
		BILLING_RESTRICTION,

		/**
		 * The licenseRestriction - Is a kind of fault. Restriction by client's
		 * license.
		 */
		LICENSE_RESTRICTION, NUMBER_OF_ATTEMPTS_EXCEEDED, FS_LIMIT_RESTRICTION;

	}

	public Value mValue;

	public MindAccessControlFaultReason() {
	}

	public  MindAccessControlFaultReason(Value value) {
		this.mValue = value;
	}

	/**
	 * Parsing is case sensitive against the enum constant names; an unmatched string gives a null
	 * value and no exception. A null argument throws NullPointerException, which is not caught
	 * here.
	 */
	public void loadFromString(String  str) {
		 try {
			mValue = Value.valueOf(Value.class, str);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	/**
	 * A null value is written as the literal text "null", which loadFromString reads back as null.
	 */
	public String saveToString() {
		return mValue == null ? "null":mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Two reasons are equal when they hold the same constant, including both null.
		return mValue == ((MindAccessControlFaultReason)o).mValue;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
