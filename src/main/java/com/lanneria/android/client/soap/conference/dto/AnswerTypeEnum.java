package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * The Enum AnswerTypeEnum.
 */
public class AnswerTypeEnum implements Serializable {

	/**
	 * The Enum Value.
	 */
	public static enum Value {
		STRING,
		STRING_MULTI,
		LIST,
		LIST_MULTISELECT,
		LIST_FREE,
		LIST_MULTISELECT_FREE
	}
	
	public Value mValue;
	
	/**
	 * Instantiates a new answer type enum.
	 */
	public AnswerTypeEnum() {
		
	}

	/**
	 * Instantiates a new answer type enum.
	 *
	 * @param value the value
	 */
	public AnswerTypeEnum(Value value) {
		mValue = value;
	}

  /////////////////////////////////////////////////////
 // methods for saving to String and loading from String //
/////////////////////////////////////////////////////
	
	/**
	 * Load from string.
	 *
	 * @param value the value
	 */
	public void loadFromString(String value) {
		try {
			// Value.valueOf throws IllegalArgumentException for a name that matches no constant,
			// and that failure is turned into a null value. A null argument makes valueOf throw
			// NullPointerException instead, which is not caught here.
			mValue = Value.valueOf(Value.class, value);
		} catch (IllegalArgumentException e) {
			mValue = null;
		}
	}
	
	/**
	 * Save to string.
	 *
	 * @return the string
	 */
	public String saveToString() {
		// A null value is written as the literal text "null". Loading that text back matches no
		// constant, so the value comes back as null again.
		return (mValue == null) ? "null" : mValue.toString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		AnswerTypeEnum that = (AnswerTypeEnum) o;
		// Enum constants are singletons, so comparing by reference is enough, and two holders with
		// null values are equal.
		return mValue == that.mValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}
}
