/*
 * Serializable wrapper around one video codec constant that converts to and from the constant's
 * name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class VideoCodec implements Serializable {

	public enum Value {
		AUTO, H263, H263P, H263PP, H264_S5, H264_H5, H264_S3, H264_H3, VP8;
	}

	public Value mValue;

	public VideoCodec() {
	}

	public VideoCodec(Value value) {
		this.mValue = value;
	}

	/**
	 * A name that matches no constant, for example "h264", stores null instead of throwing,
	 * because the match is case-sensitive.
	 */
	public void loadFromString(String value) {
		try {
			this.mValue = Value.valueOf(Value.class, value);
		}
		catch (IllegalArgumentException e) {
			this.mValue = null;
		}
	}

	public String saveToString() {
		// A null value is written as the text "null", which loadFromString turns back into null
		// since no constant has that name.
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

		VideoCodec that = (VideoCodec) obj;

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
