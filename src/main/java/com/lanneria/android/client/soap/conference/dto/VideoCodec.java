package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Wrapper around a nullable codec enum value; null stands for an absent or unrecognised value.
 */
public class VideoCodec
    implements Serializable
{

    /**
     * Enum
     * {"AUTO", "H263", "H263P", "H263PP", "H264_S5", "H264_H5", "H264_S3", "H264_H3", "VP8" }
     */
    public enum Value {
        AUTO,
        H263,
        H263P,
        H263PP,
        H264_S5,
        H264_H5,
        H264_S3,
        H264_H3,
        VP8
    }

    public Value mValue;

    /**
     * Constructor
     */
    public VideoCodec() {
        // Empty
    }

    /**
     * Constructor
     */
    public VideoCodec(Value value) {
        mValue = value;
    }

    /**
     * Loads enum {@link VideoCodec#mValue} value from String value.
     * Unknown names leave the value null.
     *
     * @param value enum constant name
     */
    public void loadFromString(String value) {
        try {
            // Matching is exact and case-sensitive, so "h264_s5" fails; a null argument throws
            // NullPointerException, which is not caught.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Saves enum {@link VideoCodec#mValue} value as String.
     *
     * @return value representation as String
     */
    public String saveToString() {
        // A null value is written as "null", and loading that text gives null again.
        return mValue == null ? "null" : mValue.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoCodec that = (VideoCodec)o;

        return mValue == that.mValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Wrappers holding null hash to 0, which keeps this in line with equals.
        return mValue != null ? mValue.hashCode() : 0;
    }

}
