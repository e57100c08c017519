package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * The Enum AudioCodec.
 */
public class AudioCodec implements Serializable {

	/**
	 * The Enum Value.
	 */
	public static enum Value {
		AUTO,
		SPEEX,
		PCMA,
		PCMU,
		GSM,
		G722
	}
	
	public Value mValue;
	
	/**
	 * Instantiates a new audio codec.
	 */
	public AudioCodec() {
		
	}

	/**
	 * Instantiates a new audio codec.
	 *
	 * @param value the value
	 */
	public AudioCodec(Value value) {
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
			// A name that matches no codec becomes null instead of an exception, and saveToString
			// writes null back as "null".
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

		// Reference comparison is correct for enum constants. Two codecs that both hold null are
		// equal.
		return mValue == ((AudioCodec) o).mValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return (mValue != null) ? mValue.hashCode() : 0;
	}
}
