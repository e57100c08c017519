/*
 * Wraps one audio codec choice from a fixed enum and converts it to and from its constant name as
 * text. Equality and hashing depend only on that choice.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import java.io.Serializable;

public class AudioCodec implements Serializable {
    public Value mValue;
    public AudioCodec() {
    }

    public AudioCodec(Value value) {
        mValue = value;
    }

    /**
     * Matching is exact and case-sensitive. "SPEEX" gives SPEEX, while "speex" or an unknown name
     * leaves mValue null.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * A null choice is written as the text "null". loadFromString reads that back as null, since
     * no constant has that name.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        AudioCodec that = (AudioCodec)o;
        return mValue == that.mValue;
    }
    
    @Override
    public int hashCode() {
        int result = mValue != null ? mValue.hashCode() : 0;
        return result;
    }

    public static enum Value {
        AUTO,
        SPEEX,
        PCMA,
        PCMU,
        GSM,
        G722
    }
}
