/*
 * Holds one of NONE, AUDIO, VIDEO or AUDIO_VIDEO and converts it to and from its constant name.
 * Equality and hashing depend only on the held value.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class MediaState implements Serializable {
    public static enum Value {
        NONE, AUDIO, VIDEO, AUDIO_VIDEO;
    }

    public void loadFromString(String value) {
        try {
            // A combined state needs the full name "AUDIO_VIDEO". Text like "AUDIO,VIDEO" matches
            // nothing and leaves mValue null.
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    public Value mValue;

    public MediaState() {
        super();
    }

    public MediaState(Value value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaState that = (MediaState) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }
}
