package com.lanneria.android.client.soap.conference.dto;

import java.io.Serializable;

/**
 * Wrapper around a nullable preset enum value; null means absent or unrecognised.
 */
public class VideoPreset
    implements Serializable
{

    /**
     * Enum
     * {"LIVE", "HI_GRAPHICS", "GRAPHICS" }
     */
    public enum Value {
        LIVE,
        HI_GRAPHICS,
        GRAPHICS
    }

    public Value mValue;

    /**
     * Constructor
     */
    public VideoPreset() {
        // Empty
    }

    /**
     * Constructor
     */
    public VideoPreset(Value value) {
        mValue = value;
    }

    /**
     * Loads enum {@link VideoPreset#mValue} value from String value.
     * Unknown names leave the value null.
     *
     * @param value enum constant name
     */
    public void loadFromString(String value) {
        try {
            // Only exact constant names parse; anything else yields null, while a null argument
            // throws NullPointerException.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * Saves enum {@link VideoPreset#mValue} value as String.
     *
     * @return value representation as String
     */
    public String saveToString() {
        // A null value is written as "null", which round-trips back to null on load.
        return mValue == null ? "null" : mValue.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoPreset that = (VideoPreset)o;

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
