/*
 * Wraps a quiz state enum and converts it to and from its constant name, so a SoapObject can carry
 * it as plain text.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import java.io.Serializable;

public class QuizStateType implements Serializable {
	public Value mValue;

	public QuizStateType() {
		super();
	}

	public QuizStateType(Value pValue) {
		this();
		mValue = pValue;

	}

	/**
	 * Text that matches no constant exactly, such as "null" or a lower-case "finished", leaves
	 * mValue null.
	 */
	public void loadFromString(String value) {
		try {
			mValue = Enum.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}

	public String saveToString() {
		// A missing value is written as the text "null", which loadFromString turns back into
		// null.
		return mValue == null ? "null" : mValue.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		QuizStateType quizStateType = (QuizStateType) o;

		// Enum constants are singletons, so comparing references is enough.
		return mValue == quizStateType.mValue;

	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}

	public enum Value {
		IN_PROGRESS, FINISHED, NOT_STARTED, DELETED;

		private Value() {
		}
	}
}
