/*
 * Serializable wrapper holding one video preset constant. It converts to and from strings by
 * constant name and compares by that constant.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class VideoPreset implements Serializable {

	/**
	 * Video preset values.
	 * 
	 * LIVE - live camera stream. HI_GRAPHICS - high resolution graphics.
	 * GRAPHICS - standard definition graphics.
	 * 
	 */
	public enum Value {
		LIVE, HI_GRAPHICS, GRAPHICS;
	}

	public Value mValue;

	public VideoPreset() {
	}

	public VideoPreset(Value value) {
		this.mValue = value;
	}

	public void loadFromString(String value) {
		try {
			// Unknown or differently cased names, such as "Live", set mValue to null instead of
			// throwing.
			this.mValue = Value.valueOf(Value.class, value);
		}
		catch (IllegalArgumentException e) {
			this.mValue = null;
		}
	}

	public String saveToString() {
		return this.mValue == null ? "null" : this.mValue.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		VideoPreset that = (VideoPreset) obj;

		// Constants are singletons, so comparing references is enough. Two presets with null
		// values count as equal, and both hash to 0.
		if (mValue != that.mValue) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return mValue != null ? mValue.hashCode() : 0;
	}

}
